/**
 * The wall clock, in milliseconds.
 */
public class Clock {

	static long now(int guard) {
		// Wall time jumps when the system clock is set; it is not a monotonic timer.
		return System.currentTimeMillis();
	}
}
