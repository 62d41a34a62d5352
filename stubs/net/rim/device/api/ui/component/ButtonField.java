/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls. */
package net.rim.device.api.ui.component;

import net.rim.device.api.ui.Field;

public class ButtonField extends Field {
	public ButtonField(long style) {
		super(style | FOCUSABLE);
	}
}
