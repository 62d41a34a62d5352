/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls. */
package net.rim.device.api.ui;

import java.util.ArrayList;
import java.util.List;

/** The top manager: it holds the focus and the menu, and is laid out only when its children change. */
public abstract class Screen extends Manager {
	static final int WIDTH = 320;
	static final int HEIGHT = 240;

	Field _focus;
	boolean _dirty = true;
	final List<MenuItem> _menu = new ArrayList<>();

	protected Screen(long style) {
		super(style);
	}

	public void addMenuItem(MenuItem item) {
		_menu.add(item);
	}

	/** Returns true when the screen takes the key. */
	protected boolean keyDown(int keycode, int time) {
		return false;
	}

	private List<Field> focusables() {
		List<Field> fields = new ArrayList<>();
		focusables(fields);
		return fields;
	}

	private void setFocus(Field field, int direction) {
		if (_focus != null)
			_focus.onUnfocus();
		_focus = field;
		if (field != null)
			field.onFocus(direction);
	}

	void moveFocus(int direction) {
		if (_focus == null || _focus.moveFocus(direction, 0, 0) == 0)
			return;
		List<Field> fields = focusables();
		int i = fields.indexOf(_focus) + direction;
		if (i >= 0 && i < fields.size())
			setFocus(fields.get(i), direction);
	}

	/** The click goes to the focused field, and to the screen when the field does not take it. */
	void click() {
		if (_focus == null || !_focus.navigationClick(0, 0))
			navigationClick(0, 0);
	}

	/** Lays out what changed, keeps the focus on a field of the screen, and paints it as text. */
	String render() {
		if (_dirty) {
			_dirty = false;
			layout(WIDTH, HEIGHT);
		}
		List<Field> fields = focusables();
		if (!fields.contains(_focus))
			setFocus(fields.isEmpty() ? null : fields.get(0), 1);
		Graphics graphics = new Graphics();
		paint(graphics);
		XYRect focus = new XYRect();
		if (_focus != null) {
			_focus.getFocusRect(focus);
			for (Field f = _focus; f != this; f = f._manager) {
				focus.x += f.getExtent().x;
				focus.y += f.getExtent().y;
			}
		}
		return graphics.text(focus.y, focus.y + focus.height);
	}
}
