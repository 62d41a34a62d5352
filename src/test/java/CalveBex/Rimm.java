package CalveBex;

import java.io.ByteArrayOutputStream;

/** Writes a RIMM stream in the layout that RimmFileParser reads. */
class Rimm {
	static final byte[] H263_QCIF = { 0, 0, (byte) 0x80, 2, 8 };
	static final byte[] AMR_122 = { 0x3C };

	private final ByteArrayOutputStream _out = new ByteArrayOutputStream();

	Rimm() {
		// The signature and 71 zero bytes: a file header of 75 bytes.
		_out.writeBytes("RIMM".getBytes());
		_out.writeBytes(new byte[71]);
	}

	/** One packet: flags 0x40 marks a stream header, 0x80 a keyframe; extra zero bytes follow head. */
	Rimm packet(int stream, int flags, int delta, byte[] head, int extra) {
		int length = head.length + extra;
		// The stream, a 3-byte little-endian length, the flags, then a 2-byte little-endian delta.
		_out.writeBytes(new byte[] { (byte) stream, (byte) length, (byte) (length >> 8),
				(byte) (length >> 16), (byte) flags, (byte) delta, (byte) (delta >> 8) });
		_out.writeBytes(head);
		// The extra zero bytes, then 7 more that the length does not count.
		_out.writeBytes(new byte[extra + 7]);
		return this;
	}

	byte[] bytes() {
		return _out.toByteArray();
	}
}
