/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls. */
package net.rim.device.api.ui.component;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

public class LabelField extends Field {
	private final String _text;

	public LabelField(String text) {
		super(0);
		_text = text;
	}

	protected void paint(Graphics graphics) {
		graphics.drawText(_text, 0, 0);
	}
}
