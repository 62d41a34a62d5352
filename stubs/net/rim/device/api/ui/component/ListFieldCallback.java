/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls. */
package net.rim.device.api.ui.component;

import net.rim.device.api.ui.Graphics;

public interface ListFieldCallback {
	void drawListRow(ListField listField, Graphics graphics, int index, int y, int width);

	int getPreferredWidth(ListField listField);

	Object get(ListField listField, int index);

	int indexOfList(ListField listField, String prefix, int start);
}
