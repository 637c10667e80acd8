/**
 * The palette that DataDecoder.decode builds; index 0 is never written, so it stays 0 for
 * transparency.
 */
public class Holder {
	static int[] palette;
}
