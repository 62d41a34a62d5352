/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls. */
package net.rim.device.api.ui;

public abstract class MenuItem implements Runnable {
	private final String _text;

	/**
	 * The ordinal and priority are ignored here; on the phone the ordinal orders the menu.
	 */
	public MenuItem(String text, int ordinal, int priority) {
		_text = text;
	}

	public String toString() {
		return _text;
	}
}
