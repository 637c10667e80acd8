/**
 * Decodes a sound of up to ten channels plus a millisecond loop range from a buffer. It mixes the
 * channels into one signed 8-bit sample array at 22050 Hz and wraps the result, with its loop
 * bounds, in a PcmSound. The loadFromArchive methods fetch the bytes and return null when the
 * archive has none. The toAudioStream methods call mixToBytes and turn the loop range into sample
 * positions. trimLeadingOffset may run before mixing to move all channels and the loop earlier by
 * a common multiple of 20, which shortens the array.
 */
public class SoundEffect {

  /**
   * Loop start and end in milliseconds, each read as an unsigned short; trimLeadingOffset treats
   * the loop as present only while loopStart < loopEnd.
   */
  int loopStart;
  static final int SAMPLE_RATE = 22050;
  /**
   * Ten fixed slots; a slot stays null when its flag byte is zero, and every loop over channels
   * skips the nulls.
   */
  SoundChannel[] channels = new SoundChannel[10];
  int loopEnd;

  SoundEffect(ByteBuffer buffer) {
    // Reads ten flag bytes, each followed by that channel's encoded data when nonzero, then the
    // loop start and end; encoded input must follow exactly this order.
    for (int i = 0; i < 10; ++i) {
      if (buffer.readUnsignedByte(1990547921) != 0) {
        buffer.offset -= -165605469;
        this.channels[i] = new SoundChannel();
        this.channels[i].decode(buffer);
      }
    }

    this.loopStart = buffer.readUnsignedShort(-84);
    this.loopEnd = buffer.readUnsignedShort(-9);
  }

  public PcmSound toAudioStreamA() {
    byte[] samples = this.mixToBytes();
    // Milliseconds to samples: a loopStart of 200 gives 22050 * 200 / 1000 = 4410. An unsigned
    // short, at most 65535, keeps the product below the int limit.
    int startSamples = SAMPLE_RATE * this.loopStart / 1000;
    int endSamples = SAMPLE_RATE * this.loopEnd / 1000;
    return new PcmSound(SAMPLE_RATE, samples, startSamples, endSamples);
  }

  public static SoundEffect loadFromArchiveA(Archive archive, int archiveId, int entryId) {
    // Returns null when the archive has no data for the pair; otherwise it decodes the bytes into
    // a new effect.
    byte[] data = archive.getData(archiveId, entryId, -1970846127);
    return data == null ? null : new SoundEffect(new ByteBuffer(data));
  }

  public static SoundEffect loadFromArchiveB(Archive archive, int archiveId, int entryId) {
    // Same as loadFromArchiveA apart from the constant passed to getData.
    byte[] data = archive.getData(archiveId, entryId, -1089266538);
    return data == null ? null : new SoundEffect(new ByteBuffer(data));
  }

  public final int trimLeadingOffset() {
    // Finds the smallest start in whole 20-unit steps over the present channels and a valid loop
    // start. It subtracts steps times 20 from every channel offset and both loop bounds, then
    // returns the step count. With channel offsets 45 and 130 and no loop, the minimum is 45 / 20
    // = 2, so the offsets become 5 and 90 and 2 is returned.
    int offset = 9999999;

    for (int i = 0; i < 10; ++i) {
      if (this.channels[i] != null && this.channels[i].offset / 20 < offset) {
        offset = this.channels[i].offset / 20;
      }
    }

    if (this.loopStart < this.loopEnd && this.loopStart / 20 < offset) {
      offset = this.loopStart / 20;
    }

    // The sentinel survives only when no channel exists and the loop is empty; that case or a zero
    // step leaves everything unchanged.
    if (offset == 9999999 || offset == 0) return 0;

    for (int i = 0; i < 10; ++i) {
      if (this.channels[i] != null) {
        this.channels[i].offset -= offset * 20;
      }
    }

    // Both bounds shift by the same amount, so the loop length is kept; the step was at most
    // loopStart / 20, so loopStart stays non-negative.
    if (this.loopStart < this.loopEnd) {
      this.loopStart -= offset * 20;
      this.loopEnd -= offset * 20;
    }

    return offset;
  }

  public static SoundEffect loadFromArchiveC(Archive archive, int archiveId, int entryId) {
    // Same as loadFromArchiveA apart from the constant passed to getData.
    byte[] data = archive.getData(archiveId, entryId, 253525311);
    return data == null ? null : new SoundEffect(new ByteBuffer(data));
  }

  public static SoundEffect loadFromArchiveD(Archive archive, int archiveId, int entryId) {
    // Same as loadFromArchiveA apart from the constant passed to getData.
    byte[] data = archive.getData(archiveId, entryId, -94010264);
    return data == null ? null : new SoundEffect(new ByteBuffer(data));
  }

  public PcmSound toAudioStreamB() {
    // Same conversion as toAudioStreamA.
    byte[] samples = this.mixToBytes();
    int startSamples = SAMPLE_RATE * this.loopStart / 1000;
    int endSamples = SAMPLE_RATE * this.loopEnd / 1000;
    return new PcmSound(SAMPLE_RATE, samples, startSamples, endSamples);
  }

  final byte[] mixToBytes() {
    // Sizes the output to the latest channel end, offset plus duration in milliseconds. It then
    // adds each channel's synthesized samples, shifted down 8 bits, into place from that channel's
    // offset, clamping every sum to the signed byte range. Channels mix in slot order and each
    // clamp applies to the running sum.
    int sampleCount = 0;

    int t;
    for (t = 0; t < 10; ++t) {
      if (this.channels[t] != null && this.channels[t].duration + this.channels[t].offset > sampleCount) {
        sampleCount = this.channels[t].duration + this.channels[t].offset;
      }
    }

    // With no present channel, or with every channel ending at zero, the result is an empty array.
    if (sampleCount == 0) {
      return new byte[0];
    } else {
      t = SAMPLE_RATE * sampleCount / 1000;
      byte[] samples = new byte[t];

      for (int c = 0; c < 10; ++c) {
        if (this.channels[c] != null) {
          int chanCount = this.channels[c].duration * SAMPLE_RATE / 1000;
          // The floored sample counts for duration and offset never add up past the floored count
          // for their sum, so i + start stays inside samples.
          int start = this.channels[c].offset * SAMPLE_RATE / 1000;
          int[] raw = this.channels[c].synthesize(chanCount, this.channels[c].duration);

          for (int i = 0; i < chanCount; ++i) {
            int sample = (raw[i] >> 8) + samples[i + start];
            // True when the sum lies outside -128..127. Since sample >> 31 is 0 or -1, the
            // replacement is 127 for positive overflow and -128 for negative. For example 100 + 60
            // = 160 becomes 127, and -200 becomes -128.
            if (((sample + 128 & -256) != 0)) {
              sample = sample >> 31 ^ 127;
            }

            samples[i + start] = (byte) sample;
          }
        }
      }

      return samples;
    }
  }

  public static SoundEffect loadFromArchiveE(Archive archive, int archiveId, int entryId) {
    // Same as loadFromArchiveA apart from the constant passed to getData.
    byte[] data = archive.getData(archiveId, entryId, 1427529663);
    return data == null ? null : new SoundEffect(new ByteBuffer(data));
  }

  public PcmSound toAudioStreamC() {
    // Same conversion as toAudioStreamA.
    byte[] samples = this.mixToBytes();
    int startSamples = SAMPLE_RATE * this.loopStart / 1000;
    int endSamples = SAMPLE_RATE * this.loopEnd / 1000;
    return new PcmSound(SAMPLE_RATE, samples, startSamples, endSamples);
  }

  final byte[] mixToBytesB() {
    // Same mix as mixToBytes.
    int sampleCount = 0;

    int byteCount;
    for (byteCount = 0; byteCount < 10; ++byteCount) {
      if (this.channels[byteCount] != null && this.channels[byteCount].duration + this.channels[byteCount].offset > sampleCount) {
        sampleCount = this.channels[byteCount].duration + this.channels[byteCount].offset;
      }
    }

    if (sampleCount == 0) {
      return new byte[0];
    } else {
      byteCount = SAMPLE_RATE * sampleCount / 1000;
      byte[] samples = new byte[byteCount];

      for (int c = 0; c < 10; ++c) {
        if (this.channels[c] != null) {
          int chanCount = this.channels[c].duration * SAMPLE_RATE / 1000;
          int start = this.channels[c].offset * SAMPLE_RATE / 1000;
          int[] raw = this.channels[c].synthesize(chanCount, this.channels[c].duration);

          for (int i = 0; i < chanCount; ++i) {
            int sample = (raw[i] >> 8) + samples[i + start];
            if (((sample + 128 & -256) != 0)) {
              sample = sample >> 31 ^ 127;
            }

            samples[i + start] = (byte) sample;
          }
        }
      }

      return samples;
    }
  }

  final byte[] mixToBytesC() {
    // Same mix as mixToBytes.
    int sampleCount = 0;

    int byteCount;
    for (byteCount = 0; byteCount < 10; ++byteCount) {
      if (this.channels[byteCount] != null && this.channels[byteCount].duration + this.channels[byteCount].offset > sampleCount) {
        sampleCount = this.channels[byteCount].duration + this.channels[byteCount].offset;
      }
    }

    if (sampleCount == 0) {
      return new byte[0];
    } else {
      byteCount = SAMPLE_RATE * sampleCount / 1000;
      byte[] samples = new byte[byteCount];

      for (int c = 0; c < 10; ++c) {
        if (this.channels[c] != null) {
          int chanCount = this.channels[c].duration * SAMPLE_RATE / 1000;
          int start = this.channels[c].offset * SAMPLE_RATE / 1000;
          int[] raw = this.channels[c].synthesize(chanCount, this.channels[c].duration);

          for (int i = 0; i < chanCount; ++i) {
            int sample = (raw[i] >> 8) + samples[i + start];
            if (((sample + 128 & -256) != 0)) {
              sample = sample >> 31 ^ 127;
            }

            samples[i + start] = (byte) sample;
          }
        }
      }

      return samples;
    }
  }

  final byte[] mixToBytesD() {
    // Same mix as mixToBytes.
    int sampleCount = 0;

    int byteCount;
    for (byteCount = 0; byteCount < 10; ++byteCount) {
      if (this.channels[byteCount] != null && this.channels[byteCount].duration + this.channels[byteCount].offset > sampleCount) {
        sampleCount = this.channels[byteCount].duration + this.channels[byteCount].offset;
      }
    }

    if (sampleCount == 0) {
      return new byte[0];
    } else {
      byteCount = SAMPLE_RATE * sampleCount / 1000;
      byte[] samples = new byte[byteCount];

      int c = 0;
      while (c < 10) {
        if (this.channels[c] != null) {
          int chanCount = this.channels[c].duration * SAMPLE_RATE / 1000;
          int start = this.channels[c].offset * SAMPLE_RATE / 1000;
          int[] raw = this.channels[c].synthesize(chanCount, this.channels[c].duration);

          for (int i = 0; i < chanCount; ++i) {
            int sample = (raw[i] >> 8) + samples[i + start];
            if (((sample + 128 & -256) != 0)) {
              sample = sample >> 31 ^ 127;
            }

            samples[i + start] = (byte) sample;
          }
        }
        ++c;
      }

      return samples;
    }
  }
}
