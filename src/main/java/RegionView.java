public class RegionView {
	static int chunkY;
	static void revalidate(int index, int mode, int guard) {
	}
}
