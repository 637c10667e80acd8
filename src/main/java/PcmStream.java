/**
 * Plays a PcmSound once, from its first sample to its last, adding its 8-bit samples at 16-bit
 * scale to the buffer it is given.
 */
public class PcmStream extends SampleWriter {

	PcmStream(PcmSound sound) {
		header = sound;
	}

	@Override
	protected int getBitDepth() {
		return 8;
	}

	@Override
	protected SampleWriter getDownstream() {
		return downstream;
	}

	@Override
	protected void writeSamples(int[] buffer, int offset, int amount) {
		byte[] samples = ((PcmSound) header).samples;
		// Stops at the last sample even when amount asks for more, leaving the rest of the buffer
		// as it was.
		for (int i = 0; i < amount && position < samples.length; ++i) {
			// Shifting by 8 scales a signed byte to 16-bit range, so -128 becomes -32768; += mixes
			// it with what the buffer already holds.
			buffer[offset + i] += samples[position++] << 8;
		}
	}

	/** Skips the given number of samples. */
	@Override
	protected void writeSample(int sample) {
		position += sample;
	}

	@Override
	protected SampleWriter duplicate() {
		return new PcmStream((PcmSound) header);
	}
}
