/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls. */
package net.rim.device.api.ui;

/** A field has a position and an extent that its manager sets; it paints its own text. */
public abstract class Field {
	public static final long FOCUSABLE = 1L << 54;
	public static final long EDITABLE = 1L << 55;

	/** The height that a line of text takes. */
	protected static final int LINE = 20;

	private final long _style;
	Manager _manager;
	private int _x;
	private int _y;
	private int _width;
	private int _height;

	protected Field(long style) {
		_style = style;
	}

	public Manager getManager() {
		return _manager;
	}

	public Screen getScreen() {
		Field f = this;
		while (f._manager != null)
			f = f._manager;
		return f instanceof Screen ? (Screen) f : null;
	}

	/** Nothing is drawn here, so the font is not kept. */
	public void setFont(Font font) {
	}

	protected void setPosition(int x, int y) {
		_x = x;
		_y = y;
	}

	protected void setExtent(int width, int height) {
		_width = width;
		_height = height;
	}

	public XYRect getExtent() {
		XYRect extent = new XYRect();
		extent.set(_x, _y, _width, _height);
		return extent;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}

	/** A plain field takes one line of the width it is given. */
	protected void layout(int width, int height) {
		setExtent(width, LINE);
	}

	protected void paint(Graphics graphics) {
	}

	public boolean isFocusable() {
		return (_style & FOCUSABLE) != 0;
	}

	public boolean isFocus() {
		Screen screen = getScreen();
		return screen != null && screen._focus == this;
	}

	/** The part of the field that shows the focus, in the field's own coordinates. */
	protected void getFocusRect(XYRect rect) {
		rect.set(0, 0, _width, _height);
	}

	/** Moves the focus inside the field; returns what is left of amount to move past it. */
	protected int moveFocus(int amount, int status, int time) {
		return amount;
	}

	protected void onFocus(int direction) {
	}

	protected void onUnfocus() {
	}

	/** Returns true when the field takes the click. */
	protected boolean navigationClick(int status, int time) {
		return false;
	}
}
