/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls. */
package net.rim.device.api.ui;

public class FontFamily {
	/** The phone throws when it has no such family; this stand-in has every family. */
	public static FontFamily forName(String name) throws ClassNotFoundException {
		return new FontFamily();
	}

	public Font getFont(int style, int height) {
		return new Font();
	}
}
