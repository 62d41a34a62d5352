/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls. */
package net.rim.device.api.ui.component;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

/** Paints "[x]" or "[ ]" and its label; a click toggles it. */
public class CheckboxField extends Field {
	private final String _label;
	private boolean _checked;

	public CheckboxField(String label, boolean checked) {
		super(FOCUSABLE);
		_label = label;
		_checked = checked;
	}

	public boolean getChecked() {
		return _checked;
	}

	public void setChecked(boolean checked) {
		_checked = checked;
	}

	protected boolean navigationClick(int status, int time) {
		_checked = !_checked;
		return true;
	}

	protected void paint(Graphics graphics) {
		graphics.drawText((_checked ? "[x] " : "[ ] ") + _label, 0, 0);
	}
}
