/*
 * Starts the stream server as a child process and points the app at it through server.host and
 * server.port. It then saves an account and clicks a freshly written recording. Finally it checks
 * the server's one-line summary and that the file was deleted.
 */
package CalveBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UploadTest {
	@Rule
	public TemporaryFolder device = new TemporaryFolder();

	private Process _server;

	@After
	public void stopServer() {
		_server.destroy();
	}

	@Test(timeout = 60000)
	public void aClickedRecordingIsSentToTheServerAndDeleted() throws Exception {
		_server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "streamserver.StreamServer", "0", "bob:secret").start();
		BufferedReader server = new BufferedReader(new InputStreamReader(_server.getInputStream()));
		String listening = server.readLine();
		System.setProperty("server.host", "127.0.0.1");
		// The port is whatever follows the last colon of the server's first printed line.
		System.setProperty("server.port", listening.substring(listening.lastIndexOf(':') + 1));

		String root = device.getRoot().getPath();
		App.run(root, "menu Settings\ntype bob\ndown\ntype secret\ndown\ntype Holidays\nkey 268566528\n");
		File videos = new File(root, "SDCard/BlackBerry/videos");
		videos.mkdirs();
		File recording = new File(videos, "clip.rimm");
		Files.write(recording.toPath(), new Rimm().packet(0, 0x40, 0, new byte[0], 0)
				.packet(0, 0x80, 66, Rimm.H263_QCIF, 995).packet(1, 0, 20, Rimm.AMR_122, 31)
				.packet(1, 0, 20, Rimm.AMR_122, 31).packet(0, 0, 66, Rimm.H263_QCIF, 395).bytes());
		App.run(root, "click\n");

		// Video bytes are 5+995=1000 and 5+395=400, audio 32 each, giving 1400 and 64.
		assertEquals("stream \"Holidays\" by bob, friends only false, video 176x144 H.263: 2 video frames, "
				+ "1400 bytes; 2 audio frames, 64 bytes", server.readLine());
		// The upload runs on a worker thread, so this polls up to 100 times 50 ms for the
		// deletion.
		for (int i = 0; i < 100 && recording.exists(); i++)
			Thread.sleep(50);
		assertFalse(recording.exists());
	}
}
