package CalveBex;

import net.rim.device.api.ui.UiApplication;

/** The app, as the phone starts it: the home screen, then the event loop. */
public class CalveBexApp extends UiApplication {
	/**
	 * The home screen is pushed here, before main enters the event loop, so the loop starts with
	 * it.
	 */
	CalveBexApp() {
		pushScreen(new HomeScreen());
	}

	public static void main(String[] args) {
		// Returns only when the event loop ends; the tests run the whole app through this call.
		new CalveBexApp().enterEventDispatcher();
	}
}
