/**
 * The start and end times of the last 32 frames, and the time the timings were last reset.
 */
public class FrameTimer {

	/**
	 * Static, so every FrameTimer shares these arrays; only resetTime is per instance.
	 */
	static long[] startTimes = new long[32];
	static long[] endTimes = new long[32];
	long resetTime;

	void reset(int guard) {
		this.resetTime = Clock.now(guard);
	}
}
