package CalveBex;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Font;
import net.rim.device.api.ui.FontFamily;
import net.rim.device.api.ui.MenuItem;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.component.LabelField;
import net.rim.device.api.ui.container.MainScreen;

/**
 * The app's main screen. Its main menu lists the recordings of the phone's video folder; the
 * settings page takes the main menu's place while shown.
 */
public class HomeScreen extends MainScreen {
	static final String VIDEOS = "file:///SDCard/BlackBerry/videos/";

	private static HomeScreen _home;

	TableListField _mainMenu;
	private final Settings _settings;

	HomeScreen() {
		_home = this;
		_mainMenu = makeMainMenu();
		add(_mainMenu);
		_settings = new Settings(this);
		_settings.loadConfig();
		addMenuItem(new MenuItem("Settings", 100, 10) {
			public void run() {
				_settings.Show();
			}
		});
	}

	/** One row a recording of the video folder: its name and its size. */
	private TableListField makeMainMenu() {
		Vector rows = new Vector();
		try {
			FileConnection dir = (FileConnection) Connector.open(VIDEOS);
			if (dir.exists()) {
				for (Enumeration e = dir.list(); e.hasMoreElements();) {
					String name = (String) e.nextElement();
					FileConnection file = (FileConnection) Connector.open(VIDEOS + name);
					rows.addElement(new Field[] { new LabelField(name),
							new LabelField(file.fileSize() + " bytes") });
					file.close();
				}
			}
			dir.close();
		} catch (IOException e) {
			log(true, "Cannot read " + VIDEOS + ": " + e.getMessage());
		}
		Field[][] contents = new Field[rows.size()][];
		rows.copyInto(contents);
		return new TableListField(contents, new int[] { 200, 90 }, new int[] { 10, 10 });
	}

	/** The named font family at that size; the default font when the phone has no such family. */
	Font getFont(String name, int size) {
		try {
			return FontFamily.forName(name).getFont(Font.PLAIN, size);
		} catch (ClassNotFoundException e) {
			return Font.getDefault();
		}
	}

	/** Prints the line; when show is true, the user also sees it on the home screen. */
	static void log(boolean show, final String line) {
		System.out.println(line);
		if (show) {
			UiApplication.getUiApplication().invokeLater(new Runnable() {
				public void run() {
					_home.add(new LabelField(line));
				}
			});
		}
	}

	/** While the settings page is shown, it takes the keys first. */
	protected boolean keyDown(int keycode, int time) {
		if (_settings.isShowed() && _settings.MykeyDown(keycode, time))
			return true;
		return super.keyDown(keycode, time);
	}
}
