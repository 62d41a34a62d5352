/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls. */
package net.rim.device.api.ui.component;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.XYRect;

/** Rows of one line each, painted by the callback; the focus moves row by row. */
public class ListField extends Field {
	private ListFieldCallback _callback;
	private int _size;
	private int _selected;

	public ListField() {
		super(FOCUSABLE);
	}

	public void setCallback(ListFieldCallback callback) {
		_callback = callback;
	}

	public void setSize(int size) {
		_size = size;
	}

	public int getSize() {
		return _size;
	}

	public int getSelectedIndex() {
		return _selected;
	}

	public int getRowHeight() {
		return LINE;
	}

	protected void layout(int width, int height) {
		setExtent(width, _size * getRowHeight());
	}

	protected void paint(Graphics graphics) {
		for (int i = 0; i < _size; i++)
			_callback.drawListRow(this, graphics, i, i * getRowHeight(), getWidth());
	}

	protected void getFocusRect(XYRect rect) {
		rect.set(0, _selected * getRowHeight(), getWidth(), getRowHeight());
	}

	protected int moveFocus(int amount, int status, int time) {
		int row = _selected + amount;
		if (row < 0 || row >= _size)
			return amount;
		_selected = row;
		return 0;
	}
}
