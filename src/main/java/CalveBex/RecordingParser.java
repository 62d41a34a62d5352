package CalveBex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Keeps the track formats of a recording and, given an Uploader, sends each of its samples to the
 * server. Without an Uploader, parsing stops once both formats are known.
 */
class RecordingParser extends RimmFileParser {
	FileParser3GP.VideoTrackObject _video;
	FileParser3GP.AudioTrackObject _audio;
	/** The failed write that stopped the parsing, if any. */
	IOException _error;

	private final Uploader _uploader;
	private final DataInputStream _sci;
	private final DataOutputStream _sco;

	/**
	 * uploader is null for the format pass; sci and sco are then never used.
	 */
	RecordingParser(Uploader uploader, DataInputStream sci, DataOutputStream sco) {
		_uploader = uploader;
		_sci = sci;
		_sco = sco;
	}

	protected boolean onVideoFormat(int subtype, int width, int height) {
		// Uploader sends the MPEG-4 codec for the profile -1, H.263 for any other.
		_video = new FileParser3GP.VideoTrackObject(subtype == VIDEO_SUBTYPE_MP4V ? -1 : 0, width, height);
		// A true stops the parsing: only in the format pass, and only once the other format is
		// known too.
		return _uploader == null && _audio != null;
	}

	protected boolean onAudioFormat(int subtype, int framesize, int samplerate, int nbchannels) {
		// AMR-NB decodes to 16-bit samples.
		_audio = new FileParser3GP.AudioTrackObject(samplerate, 16);
		return _uploader == null && _video != null;
	}

	protected boolean onVideoSample(long timestamp, long duration, boolean syncpoint,
			byte[] array, int offset, int length) {
		return send(false, syncpoint, timestamp, array, offset, length);
	}

	protected boolean onAudioSample(long timestamp, long duration, boolean syncpoint,
			byte[] array, int offset, int length) {
		return send(true, syncpoint, timestamp, array, offset, length);
	}

	/** Returns true, which stops the parsing, when the write fails. */
	private boolean send(boolean audio, boolean syncpoint, long timestamp, byte[] array, int offset,
			int length) {
		// The format pass drops samples and reads on until both formats stop it.
		if (_uploader == null)
			return false;
		byte[] data = new byte[length];
		System.arraycopy(array, offset, data, 0, length);
		try {
			// The timestamp is cut to int; values past Integer.MAX_VALUE wrap.
			_uploader.send(_sci, _sco, audio, syncpoint, (int) timestamp, length, data);
			return false;
		} catch (IOException e) {
			// Kept for upload to rethrow, since the callbacks cannot throw IOException.
			_error = e;
			return true;
		}
	}
}
