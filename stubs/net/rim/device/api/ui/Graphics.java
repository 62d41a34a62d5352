/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls. */
package net.rim.device.api.ui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.TreeMap;

import net.rim.device.api.system.Bitmap;

/** Draws nothing: it collects the text that fields draw, by line (y) and column (x). */
public class Graphics {
	final TreeMap<Integer, TreeMap<Integer, String>> _lines = new TreeMap<>();
	private final Deque<int[]> _origins = new ArrayDeque<>();
	private int _x;
	private int _y;

	public void drawText(String text, int x, int y) {
		_lines.computeIfAbsent(_y + y, k -> new TreeMap<>()).put(_x + x, text);
	}

	public void drawBitmap(int x, int y, int width, int height, Bitmap bitmap, int left, int top) {
	}

	/** Moves the origin to the region's corner until the matching popContext. */
	public void pushRegion(XYRect region) {
		_origins.push(new int[] { _x, _y });
		_x += region.x;
		_y += region.y;
	}

	public void popContext() {
		int[] origin = _origins.pop();
		_x = origin[0];
		_y = origin[1];
	}

	/** The collected text top to bottom, each line marked "> " when it lies in [top, bottom). */
	String text(int top, int bottom) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Integer, TreeMap<Integer, String>> line : _lines.entrySet()) {
			sb.append(line.getKey() >= top && line.getKey() < bottom ? "> " : "  ");
			sb.append(String.join("  ", line.getValue().values())).append('\n');
		}
		return sb.toString();
	}
}
