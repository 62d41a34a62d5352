/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls. */
package net.rim.device.api.ui.container;

import net.rim.device.api.ui.Manager;

public class VerticalFieldManager extends Manager {
	public VerticalFieldManager(long style) {
		super(style);
	}
}
