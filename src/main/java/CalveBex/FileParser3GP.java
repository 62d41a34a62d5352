package CalveBex;

/**
 * The formats of a recording's tracks, as Uploader sends them in the stream info.
 */
public class FileParser3GP {
	/**
	 * The rate in Hz and the bits a sample; RecordingParser always gives 16 bits.
	 */
	public static class AudioTrackObject {
		private final int _rate;
		private final int _bits;

		AudioTrackObject(int rate, int bits) {
			_rate = rate;
			_bits = bits;
		}

		public int rate() {
			return _rate;
		}

		public int bits() {
			return _bits;
		}
	}

	/**
	 * The width and height are taken as the recording's video format reports them.
	 */
	public static class VideoTrackObject {
		/** -1 for MPEG-4 video, 0 for H.263. */
		private final int _profile;
		private final int _width;
		private final int _height;

		VideoTrackObject(int profile, int width, int height) {
			_profile = profile;
			_width = width;
			_height = height;
		}

		public int profile() {
			return _profile;
		}

		public int width() {
			return _width;
		}

		public int height() {
			return _height;
		}
	}
}
