/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls. */
package net.rim.device.api.ui.component;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

/** Paints its label and text; the text keeps at most the field's number of characters. */
public class EditField extends Field {
	private final String _label;
	private final int _maxChars;
	private String _text;

	public EditField(String label, String text, int maxChars, long style) {
		super(style | FOCUSABLE);
		_label = label;
		_maxChars = maxChars;
		setText(text);
	}

	public String getText() {
		return _text;
	}

	public void setText(String text) {
		// Cuts longer text; BlackBerry's EditField throws instead.
		_text = text.length() > _maxChars ? text.substring(0, _maxChars) : text;
	}

	protected void paint(Graphics graphics) {
		graphics.drawText(_label + _text, 0, 0);
	}
}
