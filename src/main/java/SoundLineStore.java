import java.awt.Component;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * The sound device through javax.sound: one SourceDataLine per player index (0 or 1, the pump's
 * two slots), playing 16-bit signed little-endian samples at 22050 Hz. Counts are in samples.
 */
public class SoundLineStore implements ResourceStore {
	SourceDataLine[] lines = new SourceDataLine[2];
	AudioFormat format;
	byte[] bytes;

	/** Chooses the format (stereo when asked) and room for one buffer of the given length. */
	@Override
	public void draw(Component canvas, int bufferLength, boolean stereo, int guard) {
		format = new AudioFormat(SoundEffect.SAMPLE_RATE, 16, stereo ? 2 : 1, true, false);
		// Two bytes per 16-bit sample.
		bytes = new byte[bufferLength * 2];
	}

	/** Opens the line of the index with room for the given number of samples and starts it. */
	@Override
	public void write(int index, int value, byte guard) throws Exception {
		SourceDataLine line = AudioSystem.getSourceDataLine(format);
		// open takes bytes, so the sample count is doubled.
		line.open(format, value * 2);
		line.start();
		lines[index] = line;
	}

	/** The samples written to the line that it has not played yet. */
	@Override
	public int read(int index, int guard) {
		SourceDataLine line = lines[index];
		// Buffer size minus available gives the bytes still queued; halving gives samples.
		return (line.getBufferSize() - line.available()) / 2;
	}

	/** Writes the whole buffer to the line. */
	@Override
	public void readInto(int index, int[] dest, int offset) {
		for (int i = 0; i < dest.length; ++i) {
			// Low byte first, matching the little-endian format; bits above 16 are dropped.
			bytes[i * 2] = (byte) dest[i];
			bytes[i * 2 + 1] = (byte) (dest[i] >> 8);
		}
		// dest must be no longer than the buffer length given to draw, or bytes overflows.
		lines[index].write(bytes, 0, dest.length * 2);
	}

	@Override
	public void release(int index, byte guard) {
		lines[index].close();
	}

	/** Discards what the line holds. */
	@Override
	public void lock(int index, byte guard) {
		// flush drops queued samples without playing them.
		lines[index].flush();
	}
}
