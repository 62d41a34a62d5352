/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls. */
package net.rim.device.api.ui;

/** A font is only its family name, style and height here: nothing is drawn with it. */
public class Font {
	public static final int PLAIN = 0;

	private final String _family;
	private final int _style;
	private final int _height;

	Font(String family, int style, int height) {
		_family = family;
		_style = style;
		_height = height;
	}

	public static Font getDefault() {
		return new Font("System", PLAIN, 16);
	}
}
