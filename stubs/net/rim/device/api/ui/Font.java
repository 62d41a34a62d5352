/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls. */
package net.rim.device.api.ui;

/** Nothing is drawn here, so a font holds nothing. */
public class Font {
	public static final int PLAIN = 0;

	public static Font getDefault() {
		return new Font();
	}
}
