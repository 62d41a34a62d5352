/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls. */
package net.rim.device.api.ui;

import java.util.ArrayList;
import java.util.List;

/** Keeps its children in add order; a change of children asks its screen for a new layout. */
public abstract class Manager extends Field {
	private final List<Field> _fields = new ArrayList<>();

	protected Manager(long style) {
		super(style);
	}

	public void add(Field field) {
		_fields.add(field);
		field._manager = this;
		changed();
	}

	public void delete(Field field) {
		_fields.remove(field);
		field._manager = null;
		changed();
	}

	private void changed() {
		Screen screen = getScreen();
		if (screen != null)
			screen._dirty = true;
	}

	public Field getField(int index) {
		return _fields.get(index);
	}

	public int getFieldCount() {
		return _fields.size();
	}

	/** The child that has the focus or holds the field that has it; null when none does. */
	public Field getFieldWithFocus() {
		Screen screen = getScreen();
		for (Field f = screen == null ? null : screen._focus; f != null; f = f._manager)
			if (f._manager == this)
				return f;
		return null;
	}

	protected void layout(int width, int height) {
		sublayout(width, height);
	}

	/** Stacks the children top to bottom, each as wide as the manager. */
	protected void sublayout(int width, int height) {
		int y = 0;
		for (Field field : _fields) {
			layoutChild(field, width, height - y);
			setPositionChild(field, 0, y);
			y += field.getHeight();
		}
		setExtent(width, y);
	}

	protected void layoutChild(Field field, int width, int height) {
		field.layout(width, height);
	}

	protected void setPositionChild(Field field, int x, int y) {
		field.setPosition(x, y);
	}

	protected void paint(Graphics graphics) {
		subpaint(graphics);
	}

	protected void subpaint(Graphics graphics) {
		for (Field field : _fields) {
			graphics.pushRegion(field.getExtent());
			field.paint(graphics);
			graphics.popContext();
		}
	}

	/** Adds the fields below this one that take the focus, in order. */
	void focusables(List<Field> out) {
		for (Field field : _fields) {
			if (field instanceof Manager)
				((Manager) field).focusables(out);
			else if (field.isFocusable())
				out.add(field);
		}
	}
}
