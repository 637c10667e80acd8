public class Caches {
	static Archive scriptArchive;
	static int[] primary;
	static int[] secondary;
	static int[] tertiary;
	static byte[][] blocks;
}
