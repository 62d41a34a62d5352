/*
 * A bitmap button on the settings page that shows the focused image while it has focus and closes
 * the page without saving when clicked.
 */
package CalveBex;

import net.rim.device.api.system.Bitmap;
import net.rim.device.api.ui.component.BitmapField;

class SettingsDeleteField extends BitmapField {
	private final Settings settings;

	SettingsDeleteField(Settings settings, Bitmap bitmap, long style) {
		super(bitmap, style);
		this.settings = settings;
	}

	public void onFocus(int direction) {
		this.setBitmap(settings._deletef);
	}

	public void onUnfocus() {
		this.setBitmap(settings._delete);
	}

	protected boolean navigationClick(int status, int time) {
		settings.cancButton();
		return true;
	}
}
