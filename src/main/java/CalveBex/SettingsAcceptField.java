/*
 * A bitmap button on the settings page that shows the focused image while it has focus and saves
 * the settings when clicked.
 */
package CalveBex;

import net.rim.device.api.system.Bitmap;
import net.rim.device.api.ui.component.BitmapField;

class SettingsAcceptField extends BitmapField {
	private final Settings settings;

	SettingsAcceptField(Settings settings, Bitmap bitmap, long style) {
		super(bitmap, style);
		this.settings = settings;
	}

	public void onFocus(int direction) {
		this.setBitmap(settings._acceptf);
	}

	public void onUnfocus() {
		this.setBitmap(settings._accept);
	}

	protected boolean navigationClick(int status, int time) {
		settings.saveButton();
		return true;
	}
}
