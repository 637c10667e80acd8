/**
 * One shared FrameTimer, whose reset records the wall-clock time.
 */
public class FrameState {
	static FrameTimer monitor = new FrameTimer();
}
