/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls. */
package net.rim.device.api.ui.component;

import net.rim.device.api.system.Bitmap;
import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

/** Paints the name of its image. */
public class BitmapField extends Field {
	private Bitmap _bitmap;

	public BitmapField(Bitmap bitmap, long style) {
		super(style);
		_bitmap = bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		_bitmap = bitmap;
	}

	protected void layout(int width, int height) {
		setExtent(_bitmap.getWidth(), _bitmap.getHeight());
	}

	protected void paint(Graphics graphics) {
		graphics.drawText(_bitmap.toString(), 0, 0);
	}
}
