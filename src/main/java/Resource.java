import java.awt.Component;
import java.util.Arrays;

/**
 * A sound player: every tick of the pump it mixes its stream into its buffer and hands the buffer
 * to the device, keeping about one buffer queued ahead of what the device plays.
 */
public abstract class Resource {
	int[] buffer;
	/** The buffer length in samples, stored encoded (read as bufferLength * 1821217755). */
	int bufferLength;
	/** When set the device line is stereo, its buffer left and right in turn; the players here leave it clear (mono). */
	boolean stereo;
	/** What the player plays; a caller sets it to hand a sound over, null plays silence. */
	volatile SampleWriter stream;

	abstract void writeBuffer(int value) throws Exception;
	abstract int getValue();
	abstract void reset();
	abstract void release();
	abstract void lock();
	abstract void draw(Component component) throws Exception;

	/**
	 * Opens the player on the device with a buffer of the given number of samples; the line holds
	 * two buffers, so one plays while the next is mixed.
	 */
	void open(Component canvas, int bufferSamples) throws Exception {
		buffer = new int[bufferSamples];
		bufferLength = bufferSamples * -2061488045;
		draw(canvas);
		writeBuffer(bufferSamples * 2);
	}

	void tick(int guard) {
		// Mixes nothing while the device still holds at least a whole buffer unplayed.
		if (getValue() >= buffer.length) {
			return;
		}
		// Cleared first because streams add into the buffer; otherwise the last mix would repeat
		// and sum.
		Arrays.fill(buffer, 0);
		// Read once, since another thread may change or clear the volatile field between the check
		// and the use.
		SampleWriter stream = this.stream;
		if (stream != null) {
			stream.writeBuffer(buffer, 0, buffer.length);
		}
		reset();
	}
}
