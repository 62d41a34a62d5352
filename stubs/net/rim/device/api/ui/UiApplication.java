/* Stand-in for the phone's UI API (net.rim.device.api): only the members this project calls.
 * It also sets up the phone's host (record stores, files, sockets) on the microemu packages. */
package net.rim.device.api.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.rim.device.api.ui.component.EditField;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.util.FileRecordStoreManager;
import org.microemu.cldc.file.FileSystem;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * The event loop reads the user's actions from standard input, one a line, and prints the screen
 * as text after each one.
 */
public abstract class UiApplication {
	private static final Runnable QUIT = () -> {
	};
	private static UiApplication _app;

	private final BlockingQueue<Runnable> _events = new LinkedBlockingQueue<>();
	private Screen _screen;

	/** The phone's storage is under the system property device.root (default: ./device). */
	protected UiApplication() {
		_app = this;
		String root = System.getProperty("device.root", "device");
		File rms = new File(root, "rms");
		FileRecordStoreManager stores = new FileRecordStoreManager() {
			protected File getSuiteFolder() {
				return rms;
			}
		};
		MicroEmulator emulator = new MicroEmulator() {
			public RecordStoreManager getRecordStoreManager() {
				return stores;
			}

			public Launcher getLauncher() {
				return null;
			}

			public String getAppProperty(String key) {
				return null;
			}

			public InputStream getResourceAsStream(String name) {
				return null;
			}

			public void notifyDestroyed(MIDletContext context) {
			}

			public void destroyMIDletContext(MIDletContext context) {
			}

			public int checkPermission(String permission) {
				return 1;
			}

			public boolean platformRequest(String url) {
				return false;
			}
		};
		stores.init(emulator);
		MIDletBridge.setMicroEmulator(emulator);
		new File(root, "SDCard").mkdirs();
		Map<String, String> files = new HashMap<>();
		files.put("fsRoot", root);
		new FileSystem().registerImplementation(files);
		// The phone's connection suffixes (;deviceside=true, ;interface=wifi) are dropped.
		ImplFactory.registerGCF("socket", new ConnectorAdapter() {
			public javax.microedition.io.Connection open(String name, int mode, boolean timeouts)
					throws IOException {
				return new org.microemu.cldc.socket.Connection().open(name.split(";")[0]);
			}
		});
	}

	public static UiApplication getUiApplication() {
		return _app;
	}

	public void pushScreen(Screen screen) {
		// This stub keeps only the newest screen and forgets the one before it, unlike the
		// BlackBerry API, where pushScreen puts the screen on top of a display stack so that
		// popping it shows the screen underneath again.
		_screen = screen;
	}

	public void invokeLater(Runnable runnable) {
		_events.add(runnable);
	}

	/** Runs until "quit" or the end of the input. */
	public void enterEventDispatcher() {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
					String action = line.trim();
					_events.add(() -> act(action));
				}
			} catch (IOException e) {
			}
			_events.add(QUIT);
		});
		reader.setDaemon(true);
		reader.start();
		try {
			for (Runnable event = null; event != QUIT; event = _events.take()) {
				if (event != null)
					event.run();
				System.out.print("--------\n" + _screen.render());
			}
		} catch (InterruptedException e) {
		}
	}

	private void act(String line) {
		Screen screen = _screen;
		if (line.equals("down") || line.equals("up"))
			screen.moveFocus(line.equals("down") ? 1 : -1);
		else if (line.equals("click"))
			screen.click();
		else if (line.startsWith("type ") && screen._focus instanceof EditField)
			((EditField) screen._focus).setText(line.substring(5));
		else if (line.startsWith("key "))
			screen.keyDown(Integer.parseInt(line.substring(4).trim()), 0);
		else if (line.startsWith("menu")) {
			for (MenuItem item : screen._menu) {
				if (line.equals("menu"))
					System.out.println("menu: " + item);
				else if (line.equals("menu " + item))
					item.run();
			}
		} else
			System.out.println("not an action: " + line);
	}
}
