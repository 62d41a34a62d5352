/*
 * Drives app runs over one temporary device folder to check that saved settings load in a new run
 * and that a fresh folder yields the defaults.
 */
package CalveBex;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsTest {
	@Rule
	public TemporaryFolder device = new TemporaryFolder();

	@Test
	public void savedSettingsAreLoadedByANewAppAndEscapeDropsAnEdit() {
		String root = device.getRoot().getPath();
		App.run(root, "menu Settings\ntype bob\ndown\ntype secret\ndown\ntype Holidays\ndown\nclick\n"
				+ "down\ndown\ndown\ndown\nclick\n");
		// The second run types zed into the nickname and presses that key before reopening
		// settings; the asserts expect bob, so the edit was dropped.
		String screen = App.lastScreen(App.run(root, "menu Settings\ntype zed\nkey 1769472\nmenu Settings\n"));
		assertTrue(screen, screen.contains("> Nickname : bob\n"));
		assertTrue(screen, screen.contains("Password : secret\n"));
		assertTrue(screen, screen.contains("Title        : Holidays\n"));
		assertTrue(screen, screen.contains("[x] Friends Only\n"));
	}

	@Test
	public void aMissingRecordStoreGivesTheDefaults() {
		String screen = App.lastScreen(App.run(device.getRoot().getPath(), "menu Settings\n"));
		assertTrue(screen, screen.contains("Nickname : \n"));
		assertTrue(screen, screen.contains("[ ] Friends Only\n  [ ] Play video\n  [x] Wifi Connection\n"
				+ "  [x] Delete file at the end\n"));
	}
}
