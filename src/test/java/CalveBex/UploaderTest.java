package CalveBex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class UploaderTest {
	@Test
	public void aRefusedAccountFailsTheConnectAndAnEmptyTitleIsSentAsTheNickname() throws IOException {
		// the server's answers: the bandwidth test's byte, the welcome message, the account refused
		byte[] answers = new byte[1 + 3073 + 61];
		answers[0] = 1;
		answers[1] = 'h';
		answers[2] = 'i';
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		Uploader uploader = new Uploader();
		assertFalse(uploader.connect(new DataInputStream(new ByteArrayInputStream(answers)),
				new DataOutputStream(sent), new FileParser3GP.AudioTrackObject(1000, 16),
				new FileParser3GP.VideoTrackObject(0, 176, 144), " bob ", "secret", "", true));
		assertEquals("hi", uploader.getWelcomeMsg());
		// after the bandwidth test: the stream info (a rate of 1000 is sent as 8000), then the account
		byte[] info = new byte[1537];
		byte[] account = new byte[61];
		// The first 10000 bytes sent are the bandwidth test; the 1537+61=1598 after it are the
		// info and account.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(sent.toByteArray(), 10000, 1598));
		in.readFully(info);
		in.readFully(account);
		// The rate sits big-endian in bytes 10 and 11 of the info.
		assertEquals(8000, (info[10] & 0xff) << 8 | (info[11] & 0xff));
		// The nickname trimmed at 0 and the password at 20, each ending in a zero byte.
		assertEquals("bob\0\0secret\0", new String(account, 0, 5) + new String(account, 20, 7));
		// The empty title is sent as the nickname, at 40.
		assertEquals("bob\0", new String(account, 40, 4));
		// '1' at 60 because friendOnly is true.
		assertEquals('1', account[60]);
	}

	@Test
	public void aFrameHeaderCarriesTheTimeSinceThePreviousFrameOfTheSameKind() throws IOException {
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(sent);
		Uploader uploader = new Uploader();
		uploader.send(null, out, false, true, 100, 2, new byte[] { 7, 7 });
		uploader.send(null, out, true, false, 40, 1, new byte[] { 5 });
		uploader.send(null, out, false, false, 166, 1, new byte[] { 6 });
		// 'F', two zero bytes, the delta and the size on two bytes each, 9 video or 8 audio; the data
		assertArrayEquals(new byte[] { 'F', 0, 0, 0, 100, 0, 2, 9, 7, 7, 'F', 0, 0, 0, 40, 0, 1, 8, 5,
				'F', 0, 0, 0, 66, 0, 1, 9, 6 }, sent.toByteArray());
	}
}
