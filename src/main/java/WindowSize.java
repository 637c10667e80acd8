public class WindowSize {
	static int height;
	static Raster frameBuffer;
	static void readNewEntries(int guard) {
	}
}
