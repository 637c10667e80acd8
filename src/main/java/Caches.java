/**
 * The script archive and the per-image arrays that DataDecoder.decode replaces on each call;
 * heights go to ObjCache.
 */
public class Caches {
	static Archive scriptArchive;
	static int[] offsetsX;
	static int[] offsetsY;
	static int[] widths;
	static byte[][] pixels;
}
