/*
 * Container for the settings page that paints a background bitmap under its children and places
 * each child at fixed coordinates taken from Settings. Layout also refills each field from the
 * _cfg values, so the page always opens showing the current configuration.
 */
package CalveBex;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.component.CheckboxField;
import net.rim.device.api.ui.component.EditField;
import net.rim.device.api.ui.container.VerticalFieldManager;

class SettingsPage extends VerticalFieldManager {
	private final Settings settings;

	SettingsPage(Settings settings, long style) {
		super(style);
		this.settings = settings;

	}

	public void paint(Graphics graphics) {
		// Drawn before super.paint so the children appear on top of the background.
		graphics.drawBitmap(0, 0, settings._backgroundSet.getWidth(),
				settings._backgroundSet.getHeight(), settings._backgroundSet, 0,
				0);
		super.paint(graphics);

	}

	protected void sublayout(int width, int height) {
		int x = 10;
		int y = 0;
		int nFieldCount = getFieldCount();

		// The given height is replaced by a fixed 230 for both the children and the page's own
		// extent.
		height = 230;
		for (int i = 0; i < nFieldCount; i++) {

			Field field = getField(i);
			EditField edField;
			CheckboxField chField;

			// Worked positions: fields 0-6 sit at x 10 and y 10, 35, 60, and so on up to 160; the
			// buttons share y 185 at x 40 and x 150.
			switch (i) {
			case 0:
				edField = (EditField) field;
				edField.setText(settings._cfgUser);
				y += settings._posYFirst;
				break;
			case 1:
				edField = (EditField) field;
				edField.setText(settings._cfgPass);
				y += settings._offsetY;
				break;
			case 2:
				edField = (EditField) field;
				edField.setText(settings._cfgTitle);
				y += settings._offsetY;
				break;
			case 3:
				chField = (CheckboxField) field;
				chField.setChecked(settings._cfgFriendOnly);
				y += settings._offsetY;
				break;
			case 4:
				chField = (CheckboxField) field;
				chField.setChecked(settings._cfgPlayer);
				y += settings._offsetY;
				break;
			case 5:
				chField = (CheckboxField) field;
				chField.setChecked(settings._cfgWifi);
				y += settings._offsetY;
				break;
			case 6:
				chField = (CheckboxField) field;
				chField.setChecked(settings._cfgDeleteF);
				y += settings._offsetY;
				break;
			case 7:
				x = settings._posXButA;
				y = settings._posYBut;
				break;
			case 8:
				x = settings._posXButD;
				break;
			}

			setPositionChild(field, x, y);
			layoutChild(field, width, height);
		}
		setExtent(width, height);
	}
}
