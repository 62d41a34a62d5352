package CalveBex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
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
	/**
	 * Ends in a slash, so a file name can be appended to make its URL.
	 */
	static final String VIDEOS = "file:///SDCard/BlackBerry/videos/";

	/**
	 * The last HomeScreen made; log with show true adds its lines there, so one must exist first.
	 */
	private static HomeScreen _home;

	TableListField _mainMenu;
	/** The names of the main menu's rows. */
	private String[] _recordings;
	private final Settings _settings;

	HomeScreen() {
		// Set before makeMainMenu, which logs a read failure to this screen.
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
		Vector names = new Vector();
		try {
			FileConnection dir = (FileConnection) Connector.open(VIDEOS);
			// A missing folder gives an empty menu, not an error.
			if (dir.exists()) {
				for (Enumeration e = dir.list(); e.hasMoreElements();) {
					String name = (String) e.nextElement();
					// Each file is opened only for its size and closed before the next.
					FileConnection file = (FileConnection) Connector.open(VIDEOS + name);
					rows.addElement(new Field[] { new LabelField(name),
							new LabelField(file.fileSize() + " bytes") });
					names.addElement(name);
					file.close();
				}
			}
			dir.close();
		} catch (IOException e) {
			// A read failure keeps the rows listed before it.
			log(true, "Cannot read " + VIDEOS + ": " + e.getMessage());
		}
		Field[][] contents = new Field[rows.size()][];
		rows.copyInto(contents);
		// Indexed like the rows, so the selected row's index names its file.
		_recordings = new String[names.size()];
		names.copyInto(_recordings);
		// The name column is 200 wide and the size column 90, each followed by 10 of padding, so
		// the size column starts at 210.
		return new TableListField(contents, new int[] { 200, 90 }, new int[] { 10, 10 });
	}

	/** Lists the video folder again in the main menu. */
	private void refreshMainMenu() {
		// upload calls this from its worker thread; the fields are swapped on the event thread.
		UiApplication.getUiApplication().invokeLater(new Runnable() {
			public void run() {
				// The menu is swapped on the screen only while shown there; while the settings
				// page holds its place, only the field is replaced.
				boolean shown = _mainMenu.getManager() != null;
				if (shown)
					delete(_mainMenu);
				_mainMenu = makeMainMenu();
				if (shown)
					add(_mainMenu);
			}
		});
	}

	/** A click on a recording of the main menu uploads it, on a worker thread. */
	protected boolean navigationClick(int status, int time) {
		// An empty menu has no selected row to index.
		if (getFieldWithFocus() != _mainMenu || _mainMenu.getSize() == 0)
			return super.navigationClick(status, time);
		final String name = _recordings[_mainMenu.getSelectedIndex()];
		log(true, "Uploading " + name);
		// Off the event thread, so the screen keeps responding during the file and network work.
		new Thread() {
			public void run() {
				upload(name);
			}
		}.start();
		return true;
	}

	/** Sends the recording to the server, then deletes it when the settings say so. */
	private void upload(String name) {
		String url = VIDEOS + name;
		try {
			// First pass, with no uploader: nothing is sent, and parsing stops once both formats
			// are known.
			RecordingParser formats = new RecordingParser(null, null, null);
			parse(url, formats);
			// The stream info carries both formats, so a file missing either is not sent.
			if (formats._video == null || formats._audio == null) {
				log(true, name + " not uploaded: it holds no video or no audio");
				return;
			}
			Uploader uploader = new Uploader();
			// System properties set before the click take the place of the uploader's defaults.
			String host = System.getProperty("server.host", uploader.getDefaultHost());
			String port = System.getProperty("server.port", String.valueOf(uploader.getDefaultPort()));
			StreamConnection conn = (StreamConnection) Connector.open("socket://" + host + ":" + port
					+ ";deviceside=true" + (_settings._cfgWifi ? ";interface=wifi" : ""));
			DataInputStream sci = conn.openDataInputStream();
			DataOutputStream sco = conn.openDataOutputStream();
			try {
				if (!uploader.connect(sci, sco, formats._audio, formats._video, _settings._cfgUser,
						_settings._cfgPass, _settings._cfgTitle, _settings._cfgFriendOnly)) {
					log(true, name + " not uploaded: the server refused the stream or the account");
					return;
				}
				log(true, uploader.getWelcomeMsg());
				// Second pass, from the start of the file: now each sample is sent.
				RecordingParser sender = new RecordingParser(uploader, sci, sco);
				parse(url, sender);
				// A failed write only stops the parse, so it is rethrown here; the file is then
				// neither deleted nor listed as uploaded.
				if (sender._error != null)
					throw sender._error;
				uploader.disconnect(sci, sco);
			} finally {
				sci.close();
				sco.close();
				conn.close();
			}
			// Reached only after a full upload; every failure above returns or throws first.
			if (_settings._cfgDeleteF) {
				FileConnection file = (FileConnection) Connector.open(url);
				file.delete();
				file.close();
			}
			refreshMainMenu();
			log(true, name + " uploaded");
		} catch (RimmFileParser.RimmSyntaxException e) {
			log(true, name + " not uploaded: " + e.getMessage());
		} catch (IOException e) {
			log(true, name + " not uploaded: " + e.getMessage());
		}
	}

	/** Reads the file into the parser until the parser stops or the file ends. */
	private static void parse(String url, RimmFileParser parser) throws IOException {
		FileConnection file = (FileConnection) Connector.open(url);
		InputStream in = file.openInputStream();
		try {
			byte[] buf = new byte[4096];
			// A true from parse means the parser wants no more bytes.
			for (int n; (n = in.read(buf)) > 0;) {
				if (parser.parse(buf, 0, n))
					break;
			}
		} finally {
			in.close();
			file.close();
		}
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
					// The lines go below the main menu, one field a line.
					_home.add(new LabelField(line));
				}
			});
		}
	}

	/** While the settings page is shown, it takes the keys first. */
	protected boolean keyDown(int keycode, int time) {
		// Keys the settings page does not take go on to the screen.
		if (_settings.isShowed() && _settings.MykeyDown(keycode, time))
			return true;
		return super.keyDown(keycode, time);
	}
}
