public class FrameTimer {
	static long[] startTimes = new long[32];
	static long[] endTimes = new long[32];
	void reset(int guard) {
	}
}
