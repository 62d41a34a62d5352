package CalveBex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

/** Runs the app as the phone starts it, on typed input, and keeps what it printed. */
class App {
	static String run(String deviceRoot, String input) {
		// Runs given the same root share the phone's files and saved settings.
		System.setProperty("device.root", deviceRoot);
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		System.setOut(new PrintStream(printed, true));
		try {
			// Returns once the input is used up; System.in and System.out are put back even when
			// it throws.
			CalveBexApp.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString();
	}

	/** The screen as it was printed last. */
	static String lastScreen(String printed) {
		// Each printed screen starts with eight dashes; throws when no screen was printed.
		return printed.substring(printed.lastIndexOf("--------\n"));
	}
}
