/*
 * Builds byte streams with Rimm and feeds them to a RimmFileParser subclass that records each
 * callback as a string. The tests then check the reported formats, samples and timestamps. They
 * also check that a packet split across calls is held until it is complete, that a callback
 * returning true pauses parsing and later calls resume it, and the exact message of each
 * rejection.
 */
package CalveBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RimmFileParserTest {
	/** An MP4V stream header: start codes, then a 320x240 video object layer (type 1). */
	static final byte[] MP4V_320x240 = { 0, 0, 1, 1, 0, 0, 1, 0x20, 0x00, (byte) 0xC8, (byte) 0x88,
			(byte) 0xBA, (byte) 0x98, 0x50, (byte) 0xA0, 0x41, (byte) 0xE1, 0x40 };

	/** Notes what the parser reports; stops at the first event that starts with stopAt. */
	static class Events extends RimmFileParser {
		final List<String> seen = new ArrayList<>();
		/**
		 * No event text starts with "none", so by default the parser is never stopped; the empty
		 * string matches every event.
		 */
		String stopAt = "none";

		private boolean note(String event) {
			seen.add(event);
			return event.startsWith(stopAt);
		}

		protected boolean onVideoFormat(int subtype, int width, int height) {
			return note("video format " + subtype + " " + width + "x" + height);
		}

		protected boolean onAudioFormat(int subtype, int framesize, int samplerate, int nbchannels) {
			return note("audio format " + subtype + " " + framesize + " " + samplerate + " " + nbchannels);
		}

		protected boolean onVideoSample(long timestamp, long duration, boolean syncpoint, byte[] array,
				int offset, int length) {
			return note("video " + timestamp + " " + duration + " " + syncpoint + " " + length);
		}

		protected boolean onAudioSample(long timestamp, long duration, boolean syncpoint, byte[] array,
				int offset, int length) {
			return note("audio " + timestamp + " " + duration + " " + syncpoint + " " + length);
		}
	}

	private static List<String> parse(byte[] stream) {
		Events events = new Events();
		events.parse(stream, 0, stream.length);
		return events.seen;
	}

	@Test
	public void h263SamplesGetTheSourceFormatOnceAndStartWhereThePreviousEnded() {
		// The 0x40 header packet reports only the format; each sample's length is head plus extra,
		// 5+5=10 and 5+3=8, and the second sample starts at 0+40=40.
		assertEquals(Arrays.asList("video format 1 176x144", "video 0 40 true 10", "video 40 33 false 8"),
				parse(new Rimm().packet(0, 0x40, 0, new byte[0], 0).packet(0, 0x80, 40, Rimm.H263_QCIF, 5)
						.packet(0, 0, 33, Rimm.H263_QCIF, 3).bytes()));
	}

	@Test
	public void mp4vHeaderGivesTheWidthAndHeight() {
		// The header's own packet yields the format but no sample event.
		assertEquals(Arrays.asList("video format 2 320x240"),
				parse(new Rimm().packet(0, 0x40, 0, MP4V_320x240, 1).bytes()));
	}

	@Test
	public void theFirstPacketOfANewStreamGivesTheAmrFormatAndEachPacketIsASample() {
		// Audio needs no 0x40 header: the first packet both gives the format and is itself a
		// sample of 1+31=32 bytes.
		assertEquals(Arrays.asList("audio format 3 128 8000 1", "audio 0 20 false 32", "audio 20 20 false 32"),
				parse(new Rimm().packet(1, 0, 20, Rimm.AMR_122, 31).packet(1, 0, 20, Rimm.AMR_122, 31)
						.bytes()));
	}

	@Test
	public void aPacketSplitAcrossTwoCallsIsReportedWhenComplete() {
		byte[] stream = new Rimm().packet(1, 0, 20, Rimm.AMR_122, 31).packet(1, 0, 20, Rimm.AMR_122, 31)
				.bytes();
		Events events = new Events();
		// The file header is 4+71=75 bytes and each packet 7+32+7=46, so the first packet ends at
		// 121 and offset 140 falls inside the second, which is held back.
		events.parse(stream, 0, 140);
		assertEquals(Arrays.asList("audio format 3 128 8000 1", "audio 0 20 false 32"), events.seen);
		events.parse(stream, 140, stream.length - 140);
		assertEquals(Arrays.asList("audio format 3 128 8000 1", "audio 0 20 false 32", "audio 20 20 false 32"),
				events.seen);
	}

	@Test
	public void aCallbackThatReturnsTrueStopsTheParsingAndTheNextCallGoesOnWhereItStopped() {
		Events events = new Events();
		events.stopAt = "";
		byte[] stream = new Rimm().packet(0, 0x40, 0, new byte[0], 0).packet(0, 0x80, 40, Rimm.H263_QCIF, 5)
				.packet(1, 0, 20, Rimm.AMR_122, 31).packet(1, 0, 20, Rimm.AMR_122, 31).bytes();
		// With stopAt empty every callback returns true, so parse returns true right after the
		// first event.
		assertTrue(events.parse(stream, 0, stream.length));
		assertEquals(Arrays.asList("video format 1 176x144"), events.seen);
		// Each call with no new bytes delivers one buffered event; false means no event was left
		// to stop on.
		while (events.parse(null, 0, 0))
			;
		assertEquals(Arrays.asList("video format 1 176x144", "video 0 40 true 10", "audio format 3 128 8000 1",
				"audio 0 20 false 32", "audio 20 20 false 32"), events.seen);
	}

	private static void assertRejected(String message, byte[] bytes) {
		try {
			new Events().parse(bytes, 0, bytes.length);
			// fail throws an AssertionError, which the catch below does not take, so an accepted
			// stream fails the test.
			fail("accepted, expected: " + message);
		} catch (RimmFileParser.RimmSyntaxException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void badRecordingsAreRejectedWithWhatIsWrong() {
		byte[] notRimm = new Rimm().bytes();
		// Overwrites the last signature byte, turning RIMM into RIMX.
		notRimm[3] = 'X';
		assertRejected("unknown RIMM signature", notRimm);
		assertRejected("unknown stream number {2}", new Rimm().packet(2, 0, 0, Rimm.AMR_122, 0).bytes());
		assertRejected("multiple stream headers",
				new Rimm().packet(0, 0x40, 0, new byte[0], 0).packet(1, 0x40, 0, new byte[0], 0).bytes());
		// Eight bytes of the MP4V header fall below the 17 the parser needs.
		assertRejected("stream header size too short {8<17}",
				new Rimm().packet(0, 0x40, 0, Arrays.copyOf(MP4V_320x240, 8), 0).bytes());
		assertRejected("stream header size too short {3<5}",
				new Rimm().packet(0, 0x40, 0, new byte[0], 0).packet(0, 0, 0, new byte[3], 0).bytes());
		assertRejected("stream header size too short {0<1}", new Rimm().packet(1, 0, 0, new byte[0], 0).bytes());
		// After a stream 0 packet that carries no 0x40 header, a stream 1 packet is refused as
		// unknown.
		assertRejected("unknown stream number {1}",
				new Rimm().packet(0, 0, 0, Rimm.AMR_122, 0).packet(1, 0, 0, Rimm.AMR_122, 0).bytes());
		assertRejected("invalid H263 PTYPE source format {0}",
				new Rimm().packet(0, 0x40, 0, new byte[0], 0)
						.packet(0, 0, 0, new byte[] { 0, 0, (byte) 0x80, 2, 0 }, 0).bytes());
		byte[] type2 = MP4V_320x240.clone();
		type2[8] = 0x01;
		type2[9] = 0x48;
		// Bytes 8 and 9 are overwritten so the header's object type reads 2, which the parser
		// refuses.
		assertRejected("video_object_type_indication {2 != 1}", new Rimm().packet(0, 0x40, 0, type2, 1).bytes());
	}
}
