/**
 * One synthesized voice of a SoundEffect. Its bytes are the pitch envelope and the volume
 * envelope, each as Envelope.readHeader reads it, then the duration and the offset in
 * milliseconds (unsigned shorts). In the pitch envelope the first byte ({@code waveform}) is 1
 * square, 2 sawtooth, anything else sine; it is never zero, since a zero first byte marks an
 * empty channel slot. Each envelope's {@code start} and {@code end} are its values at envelope
 * level 0 and 65535: the pitch in Hz, the volume as an amplitude with
 * 32768 for full scale.
 */
public class SoundChannel {
	int offset;
	int duration;
	Envelope pitch;
	Envelope volume;

	void decode(ByteBuffer buffer) {
		pitch = new Envelope();
		pitch.readHeader(buffer);
		volume = new Envelope();
		volume.readHeader(buffer);
		duration = buffer.readUnsignedShort(-84);
		offset = buffer.readUnsignedShort(-9);
	}

	/**
	 * The voice as {@code samples} signed 16-bit values spread over {@code ms} milliseconds; the
	 * phase is a 16-bit fraction of one cycle.
	 */
	int[] synthesize(int samples, int ms) {
		int[] out = new int[samples];
		pitch.reset();
		volume.reset();
		int phase = 0;
		for (int i = 0; i < samples; ++i) {
			// The long product avoids int overflow. Start 200, end 400 and level 32768 give 200 +
			// (200 * 32768 >> 16) = 300 Hz.
			long hz = pitch.start + ((long) (pitch.end - pitch.start) * pitch.nextSample(samples) >> 16);
			long amplitude = volume.start + ((long) (volume.end - volume.start) * volume.nextSample(samples) >> 16);
			int wave;
			if (pitch.waveform == 1) {
				// Square wave: high for the first half of each cycle, low for the second.
				wave = phase < 32768 ? 32767 : -32768;
			} else if (pitch.waveform == 2) {
				// Sawtooth: rises from -32768 to 32767 over one cycle.
				wave = phase - 32768;
			} else {
				// phase * PI / 32768 maps 0 to 65535 onto one turn of 2 pi.
				wave = (int) (32767 * Math.sin(phase * Math.PI / 32768));
			}
			// Shifting by 15 divides by 32768, so amplitude 32768 leaves the wave unchanged.
			out[i] = (int) (wave * amplitude >> 15);
			// Adds one sample's share of a cycle in 1/65536 units; e.g. 441 Hz over 1000 ms in
			// 22050 samples adds 1310. & 0xffff wraps it.
			phase = (int) (phase + hz * 65536 * ms / (1000L * samples) & 0xffff);
		}
		return out;
	}
}
