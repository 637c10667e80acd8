/**
 * A single frame count, held statically and zero at start.
 */
public class FrameCounter {
	static int count;
}
