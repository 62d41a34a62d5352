/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls. */
package net.rim.device.api.system;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** An image from the classpath: no pixels are kept, only its name and size. */
public class Bitmap {
	private final String _name;
	private final int _width;
	private final int _height;

	private Bitmap(String name, int width, int height) {
		_name = name;
		_width = width;
		_height = height;
	}

	/** Returns null when there is no such image, as the phone does. */
	public static Bitmap getBitmapResource(String name) {
		try (InputStream in = Bitmap.class.getResourceAsStream("/" + name)) {
			if (in == null)
				return null;
			BufferedImage image = ImageIO.read(in);
			return new Bitmap(name, image.getWidth(), image.getHeight());
		} catch (IOException e) {
			return null;
		}
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}

	public String toString() {
		return _name;
	}
}
