/**
 * A decoded set of indexed images: per image its offsets, size and palette indices, and the
 * palette they share (index 0 transparent).
 */
public class CacheSlot {
	int[] offsetsX;
	int[] offsetsY;
	int[] widths;
	int[] heights;
	int[] palette;
	/**
	 * One array per image, indexed in step with the offsets and sizes.
	 */
	byte[][] pixels;
}
