/**
 * Base for chained sample writers that are switched by a volatile enabled flag. Each of the three
 * final write methods passes the samples to writeSamples while enabled, and otherwise hands only
 * the count to writeSample. Subclasses supply the bit depth, the downstream writer and copies of
 * themselves.
 */
public abstract class SampleWriter extends Node {

	SampleWriter downstream;
	int position;
	Segment header;
	/**
	 * Volatile, so a change made on another thread is seen by the next write call.
	 */
	volatile boolean enabled = true;

	protected abstract int getBitDepth();

	protected abstract SampleWriter getDownstream();

	protected abstract void writeSamples(int[] buffer, int offset, int amount);

	final void writeFrame(int[] samples, int offset, int length) {
		if (this.enabled) {
			this.writeSamples(samples, offset, length);
		} else {
			this.writeSample(length);
		}
	}

	protected abstract void writeSample(int sample);

	final void writeBuffer(int[] buffer, int offset, int amount) {
		if (this.enabled) {
			this.writeSamples(buffer, offset, amount);
		} else {
			this.writeSample(amount);
		}
	}

	protected abstract SampleWriter duplicate();

	int getMaxValue() {
		return 255;
	}

	protected SampleWriter() {
	}

	final void writeChunk(int[] buffer, int offset, int amount) {
		if (this.enabled) {
			this.writeSamples(buffer, offset, amount);
		} else {
			this.writeSample(amount);
		}
	}
}
