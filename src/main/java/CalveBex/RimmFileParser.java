/*
 * Splits a byte stream into video and audio samples and reports them through overridable
 * callbacks. The stream starts with a 75-byte header led by "RIMM", followed by packets that each
 * have a 7-byte head. parse appends each chunk to an internal buffer, consumes the complete
 * packets, and moves any partial packet to the front of the buffer for the next call. Stream roles
 * are learned from the data: a packet with the header flag fixes the video stream and its H.263 or
 * MP4V subtype, and the first data packet on any other stream becomes AMR-NB audio. When a
 * callback returns true, parsing halts and the unconsumed bytes stay buffered, so a later call
 * resumes from them, even one that adds no bytes.
 */
package CalveBex;

/**
 * All parsing state lives in instance fields, so one instance follows one stream; a subclass
 * receives results by overriding the four protected callbacks.
 */
public class RimmFileParser {

  /**
   * Unchecked, and thrown by parse as soon as any field fails its check; the buffer is not
   * compacted on that path.
   */
  public static class RimmSyntaxException extends RuntimeException {
    public RimmSyntaxException(String msg) {
      super(msg);
    }
  }

  /**
   * Subtype codes passed to the format callbacks. A header packet with no payload selects H.263, a
   * header with payload selects MP4V, and audio is always AMR-NB.
   */
  public static final int VIDEO_SUBTYPE_H263  = 1;
  public static final int VIDEO_SUBTYPE_MP4V  = 2;
  public static final int AUDIO_SUBTYPE_AMRNB = 3;

  /**
   * array is the parser's own buffer, which later parse calls shift or replace, so its bytes are
   * only valid during the call; returning true stops parsing after this packet.
   */
  protected boolean onVideoSample(long timestamp, long duration, boolean syncpoint,
                                  byte[] array, int offset, int length) {
    // called for each video sample
    return false;
  }

  protected boolean onAudioSample(long timestamp, long duration, boolean syncpoint,
                                  byte[] array, int offset, int length) {
    // called for each audio sample
    return false;
  }

  /**
   * Called once: for MP4V when the header packet is read, for H.263 just before the first frame,
   * with sizes taken from that frame's PTYPE.
   */
  protected  boolean onVideoFormat(int subtype, int width, int height)  {
    // called for each video format type
    return false;
  }

  /**
   * framesize is 2 to the power of the first frame's FT field; samplerate is always 8000 and
   * nbchannels always 1.
   */
  protected  boolean onAudioFormat(int subtype, int framesize, int samplerate, int nbchannels)  {
    // called for each audio format type
    return false;
  }

  /**
   * Returns true only when a callback asked to stop, and false once the buffered data runs out. A
   * null array or a length of zero or less just re-parses what is already buffered.
   */
  public boolean parse(byte[] array, int offset, int length) {
    // parse data in array[]
    if (array != null && length > 0) {
      // Grows the buffer to exactly the bytes needed: with 10 bytes buffered and 20 arriving, the
      // new array holds 30 and the first 10 are copied over.
      int s = size + length;
      if (data == null || data.length < s) {
        byte[] a = new byte[s];
        if (data != null) {
          System.arraycopy(data, 0, a, 0, size);
        }
        data = a;
      }
      System.arraycopy(array, offset, data, size, length);
      size = s;
    }
    // From here the parameters are reused to walk the whole buffer from its start, not just the
    // new chunk.
    array  = data;
    offset = 0;
    length = size;
    // Runs only until the signature has been consumed; with fewer than 75 bytes buffered it
    // returns false and keeps everything.
    if (rimm) {
      if (length < 75) {
        // need at least 75 bytes for `RIMM' stream signature
        return false;
      }
      // Only the first four bytes are compared; the other 71 header bytes are skipped unread.
      for (int k = 0; k < RIMMSIG.length; k++) {
        if (array[offset+k] != RIMMSIG[k]) {
          throw new RimmSyntaxException("unknown RIMM signature");
        }
      }
      // skip `RIMM' stream signature field
      offset += 75;
      length -= 75;
      rimm = false;
    }
    // The head is byte 0 stream number, bytes 1 to 3 a little-endian length, byte 4 flags, and
    // bytes 5 and 6 a little-endian time delta.
    while (length >= 7) {
      int stream = (((int)(array[offset+0])) & 0x000000FF) >> 0;
      // This local size shadows the field for the rest of the loop. Length bytes 0x10 0x00 0x00
      // give 16, so the packet takes 30 bytes of the buffer.
      int size   = ((((int)(array[offset+1])) & 0x000000FF) >> 0)
                 | ((((int)(array[offset+2])) & 0x000000FF) << 8)
                 | ((((int)(array[offset+3])) & 0x000000FF) << 16);
      // skip stream demux info header of 14 bytes
      size += 14;
      // A partial packet ends the loop; the code after the loop moves it to the front of the
      // buffer.
      if (length < size) {
        // need more data bytes for stream demux info header
        break;
      }
      // Flag 0x40 marks a stream header packet and flag 0x80 marks a keyframe; the payload handed
      // to callbacks starts at byte 7 and spans the length field, so a packet's last 7 bytes are
      // never reported.
      if ((((int)(array[offset+4])) & 0x00000040) == 0) {
        // rimm stream header flag is not set

        // stream video data keyframe flag
        boolean syncpoint = (((int)(array[offset+4])) & 0x00000080) != 0;
        // stream data size
        int datasize = size - 14;
        // stream data timestamps
        long t_delta = (((int)(array[offset+5])) & 0x000000FF) >> 0
                     | (((int)(array[offset+6])) & 0x000000FF) << 8;
        // times has two slots, so only streams 0 and 1 may carry data packets; header packets skip
        // this check.
        if (stream >= times.length) {
          throw new RimmSyntaxException("unknown stream number {"+stream+"}");
        }
        // A sample's timestamp is the sum of the earlier deltas on its stream, and its own delta
        // is its duration: deltas 20 and 20 give timestamps 0 and 20 and leave 40 stored.
        long t_curr  = times[stream];
        times[stream] += t_delta;
        if (stream == videoStream) {
          // Still true here only for H.263, because the MP4V header clears it; the first frame is
          // parsed for its picture size.
          if (videoFormat) {
            if (videoSubtype != VIDEO_SUBTYPE_H263) {
              throw new RimmSyntaxException("unsupported video subtype {"+videoSubtype+"}");
            }
            // Needs 5 payload bytes: four bytes of start code and the PTYPE byte.
            if (size < 19) {
              throw new RimmSyntaxException("stream header size too short {"+(size-14)+"<5}");
            }
            // check H.263 start code
            int o = offset + 7;
            // The first two bytes must be zero, the top six bits of the third must be 100000, and
            // the low two bits of the fourth must be 10.
            if (array[o+0] != 0x0
             || array[o+1] != 0x0
             || (array[o+2] & 0x000000FC) != 0x00000080
             || (array[o+3] & 0x00000003) != 0x00000002) {
              throw new RimmSyntaxException("unknown H263 start code");
            }
            // skip start code bytes
            o += 4;
            // check first 3 flags of PTYPE
            if ((array[o] & 0x000000E0) != 0) {
              throw new RimmSyntaxException("unsupported H263 PTYPE flags");
            }
            // parse H263 PTYPE source format
            final int width;
            final int height;
            // The source format is bits 2 to 4 of this byte, and masking after the shift removes
            // any sign extension: 0x08 gives 2, which is 176 by 144.
            switch ((((int)array[o]) >> 2) & 0x07) {
            case 0:
              throw new RimmSyntaxException("invalid H263 PTYPE source format {"+ ((((int)array[o]) >> 2) & 0x07) +"}");
            case 1:
              width  = 128;
              height =  96;
              break;
            case 2:
              width  = 176;
              height = 144;
              break;
            case 3:
              width  = 352;
              height = 288;
              break;
            case 4:
              width  = 704;
              height = 576;
              break;
            case 5:
              width  = 1408;
              height = 1152;
              break;
            case 7:
              // unsupported PLUSPTYPE
              throw new RimmSyntaxException("unsupported H263 PLUSPTYPE");
            default:
              throw new RimmSyntaxException("invalid H263 PTYPE source format {"+ ((((int)array[o]) >> 2) & 0x07) +"}");
            }
            // notify video sample format parameters
            videoFormat = false;
            if (onVideoFormat(VIDEO_SUBTYPE_H263, width, height) == true) {
              // Rolls the running time back and keeps the whole packet, so the next parse reports
              // this frame with the same timestamp.
              times[stream] = t_curr;
              return stop(offset, length);
            }
          }
          // Returning true from any callback stops parsing at once; the bytes after the reported
          // packet are kept for the next call.
          if (onVideoSample(t_curr, t_delta, syncpoint, array, offset+7, datasize) == true) {
            // The reported packet is dropped from the buffer; only the bytes after it are kept.
            return stop(offset + size, length - size);
          }
        } else if (stream == audioStream) {
          if (onAudioSample(t_curr, t_delta, syncpoint, array, offset+7, datasize) == true) {
            return stop(offset + size, length - size);
          }
        } else {
          // The first data packet on a stream that is neither the known video stream nor an
          // already assigned audio stream is taken as the AMR-NB audio stream; later unknown
          // streams are rejected. Its frame is the stream's first audio sample.
          if (audioFormat == false) {
            throw new RimmSyntaxException("unknown stream number {"+stream+"}");
          }
          // The AMR-NB frame header needs at least one payload byte.
          if (size < 15) {
            throw new RimmSyntaxException("stream header size too short {"+(size-14)+"<1}");
          }
          // audio stream is AMRNB format
          audioStream  = stream;
          audioSubtype = AUDIO_SUBTYPE_AMRNB;
          audioFormat  = false;
          // check FT[0..3] of first byte of AMR-NB audio frame
          int ft = (((int)(array[offset+7])) >> 3) & 0x0000000F;
          if (ft > 7) {
            throw new RimmSyntaxException("unsupported AMR-NB frame type {"+ft+"}");
          }
          // Doubling ft times gives 2 to the power ft, so ft 0 gives 1 and ft 7 gives 128.
          int mode = 1;
          for (int k = 0; k < ft; k++) {
            mode *= 2;
          }
          // If stopped here, the packet is kept with its time restored; on the next parse its
          // stream matches audioStream and it goes straight to onAudioSample.
          if (onAudioFormat(AUDIO_SUBTYPE_AMRNB, mode, 8000, 1) == true) {
            times[stream] = t_curr;
            return stop(offset, length);
          }
          if (onAudioSample(t_curr, t_delta, syncpoint, array, offset+7, datasize) == true) {
            return stop(offset + size, length - size);
          }
        }
      } else {
        // rimm stream header flag is set
        if (videoStream >= 0) {
          throw new RimmSyntaxException("multiple stream headers");
        }
        videoStream   = stream;
        // An empty header selects H.263; its format is reported when its first frame arrives.
        if (size == 14) {
          videoSubtype = VIDEO_SUBTYPE_H263;
        } else {
          // video stream is MP4V format
          if (size < 33) {
            throw new RimmSyntaxException("stream header size too short {"+(size-14)+"<17}");
          }
          int o = offset+7;
          for (int j = 0; j < MP4VSC.length; j++) {
            // check MP4V start code
            if (array[o+j] != MP4VSC[j]) {
              throw new RimmSyntaxException("unknown MP4V start code");
            }
          }
          // skip MP4VSC[0..MP4VSC.length]
          o += MP4VSC.length;
          // parse MP4V video_object_layer_start_code fields according to ISO/IEC 14496-2
          boolean random_accessible_vol                   = ((((int)(array[o])) & 0x00000080) != 0);
          if (random_accessible_vol != false) {
            throw new RimmSyntaxException("random_accessible_vol {"+random_accessible_vol+" != false}");
          }
          // Eight bits across two bytes: the low 7 bits of this byte shifted left one place, plus
          // the top bit of the next; the o++ moves on after the first read.
          int     video_object_type_indication            = ((((int)(array[o++])) & 0x0000007F) << 1)
                                                          | ((((int)(array[o])) & 0x00000080) >> 7);
          if (video_object_type_indication != 1) {
            throw new RimmSyntaxException("video_object_type_indication {"+video_object_type_indication+" != 1}");
          }
          boolean is_object_layer_identifier              = ((((int)(array[o])) & 0x00000040) != 0);
          if (is_object_layer_identifier != true) {
            throw new RimmSyntaxException("is_object_layer_identifier {"+is_object_layer_identifier+" != true}");
          }
          int     video_object_layer_verid                = (((int)(array[o])) & 0x0000003C) >> 2;
          if (video_object_layer_verid != 2 /* version 2 */) {
            throw new RimmSyntaxException("video_object_layer_verid {"+video_object_layer_verid+" != 2}");
          }
          int     video_object_layer_priority             = ((((int)(array[o++])) & 0x00000003) << 1)
                                                          | ((((int)(array[o])) & 0x00000080) >> 7);
          if (video_object_layer_priority != 1) {
            throw new RimmSyntaxException("video_object_layer_priority {"+video_object_layer_priority+" != 1}");
          }
          int     aspect_ratio_info                       = (((int)(array[o])) & 0x00000078) >> 3;
          if (aspect_ratio_info != 1 /* square pixel aspect ratio */) {
            throw new RimmSyntaxException("aspect_ratio_info {"+aspect_ratio_info+" != 1}");
          }
          boolean vol_control_parameters                  = ((((int)(array[o])) & 0x00000004) != 0);
          if (vol_control_parameters != false) {
            throw new RimmSyntaxException("vol_control_parameters {"+vol_control_parameters+" != false}");
          }
          int     video_object_layer_shape                = (((int)(array[o++])) & 0x00000003);
          if (video_object_layer_shape != 0 /* rectangular */) {
            throw new RimmSyntaxException("video_object_layer_shape {"+video_object_layer_shape+" != 0}");
          }
          boolean marker_bit                              = ((((int)(array[o])) & 0x00000080) != 0);
          if (marker_bit != true) {
            throw new RimmSyntaxException("marker_bit {"+marker_bit+" != true}");
          }
          // Sixteen bits across three bytes: bytes 0x00 0x0F 0x80 give (0x0F<<1)|1 = 31.
          int     vop_time_increment_resolution           = ((((int)(array[o++])) & 0x0000007F) << 9)
                                                          | ((((int)(array[o++])) & 0x000000FF) <<  1)
                                                          | ((((int)(array[o])) & 0x00000080) >> 7);
          if (vop_time_increment_resolution == 0) {
            throw new RimmSyntaxException("vop_time_increment_resolution {"+vop_time_increment_resolution+" == 0}");
          }
          marker_bit                                      = ((((int)(array[o])) & 0x00000040) != 0);
          if (marker_bit != true) {
            throw new RimmSyntaxException("marker_bit {"+marker_bit+" != true}");
          }
          boolean fixed_vop_rate                          = ((((int)(array[o])) & 0x00000020) != 0);
          if (fixed_vop_rate != false) {
            throw new RimmSyntaxException("fixed_vop_rate {"+fixed_vop_rate+" != false}");
          }
          marker_bit                                      = ((((int)(array[o])) & 0x00000010) != 0);
          if (marker_bit != true) {
            throw new RimmSyntaxException("marker_bit {"+marker_bit+" != true}");
          }
          // Thirteen bits: the low 4 bits shifted left by 9, the next byte shifted left by 1, and
          // the top bit of the third; 0x00 0xB0 0x00 gives 352.
          int     video_object_layer_width                = ((((int)(array[o++])) & 0x0000000F) << 9)
                                                          | ((((int)(array[o++])) & 0x000000FF) <<  1)
                                                          | ((((int)(array[o])) & 0x00000080) >> 7);
          if (video_object_layer_width == 0) {
            throw new RimmSyntaxException("video_object_layer_width {"+video_object_layer_width+" == 0}");
          }
          marker_bit                                      = ((((int)(array[o])) & 0x00000040) != 0);
          if (marker_bit != true) {
            throw new RimmSyntaxException("marker_bit {"+marker_bit+" != true}");
          }
          // Thirteen bits: the low 6 bits shifted left by 7, plus the upper 7 bits of the next
          // byte. 0x02 0x41 gives 256|32 = 288, and the low bit of 0x41 is the marker checked
          // next.
          int     video_object_layer_height               = ((((int)(array[o++])) & 0x0000003F) <<  7)
                                                          | ((((int)(array[o])) >> 1) & 0x0000007F);
          if (video_object_layer_height == 0) {
            throw new RimmSyntaxException("video_object_layer_height {"+video_object_layer_height+" == 0}");
          }
          marker_bit                                      = ((((int)(array[o++])) & 0x00000001) != 0);
          if (marker_bit != true) {
            throw new RimmSyntaxException("marker_bit {"+marker_bit+" != true}");
          }
          boolean interlaced                              = ((((int)(array[o])) & 0x00000080) != 0);
          if (interlaced != false) {
            throw new RimmSyntaxException("interlaced {"+interlaced+" != false}");
          }
          boolean obmc_disable                            = ((((int)(array[o])) & 0x00000040) != 0);
          if (obmc_disable != true) {
            throw new RimmSyntaxException("obmc_disable {"+obmc_disable+" != true}");
          }
          int     sprite_enable                           = (((int)(array[o])) & 0x00000030) >> 4;
          if (sprite_enable != 0) {
            throw new RimmSyntaxException("sprite_enable {"+sprite_enable+" != 0}");
          }
          // video stream is MP4V format
          videoSubtype   = VIDEO_SUBTYPE_MP4V;
          // notify video sample format parameters
          videoFormat    = false;
          if (onVideoFormat(VIDEO_SUBTYPE_MP4V, video_object_layer_width, video_object_layer_height) == true) {
            return stop(offset + size, length - size);
          }
        }
      }
      // Steps over one whole packet, the length field plus 14.
      offset += size;
      length -= size;
    }
    // Moves the unread tail to the front of the buffer; when offset is 0 it is already in place.
    if (offset > 0 && length > 0) {
      System.arraycopy(array, offset, array, 0, length);
    }
    // This is the field, because the loop's local size is out of scope here.
    size = length;
    return false;
  }

  // A stopped parse keeps the bytes from offset on, so the next call goes on from there; a packet
  // whose format was just reported is kept with its running time so that its sample comes next.
  private boolean stop(int offset, int length) {
    System.arraycopy(data, offset, data, 0, length);
    size = length;
    return true;
  }

  /**
   * True until the 75-byte signature header has been consumed.
   */
  private boolean rimm          = true;
  /**
   * Number of valid buffered bytes, held at the front of data.
   */
  private int     size          = 0;
  /**
   * Reallocated larger when needed and never shrunk.
   */
  private byte[]  data          = null;
  /**
   * Running time per stream, indexed by stream number 0 or 1.
   */
  private long[]  times         = new long[2];
  /**
   * -1 until the header packet names the video stream.
   */
  private int     videoStream   = -1;
  private int     videoSubtype  = -1;
  private int     audioStream   = -1;
  private int     audioSubtype  = -1;
  /**
   * True until the video format has been reported.
   */
  private boolean videoFormat   = true;
  /**
   * True until a data packet has fixed the audio stream.
   */
  private boolean audioFormat   = true;

  /**
   * Only these four bytes of the 75-byte header are compared.
   */
  private final static byte[] RIMMSIG = new byte[] {
    (byte)'R', (byte)'I', (byte)'M', (byte)'M'
  };
  /**
   * Compared byte for byte just before the VOL fields of an MP4V header.
   */
  private final static byte[] MP4VSC  = new byte[] {
    (byte)0x00,
    (byte)0x00,
    (byte)0x01,
    (byte)0x01,
    (byte)0x00,
    (byte)0x00,
    (byte)0x01,
    (byte)0x20
  };
}
