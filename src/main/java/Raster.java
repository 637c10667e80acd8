import java.awt.Graphics;

public class Raster {
	static int[] rasterPixels;
	static int rasterWidth;
	static int rasterHeight;
	static int clipTop;
	static int clipBottom;
	static int clipLeft;
	static int clipRight;
	Raster() {
	}
	static void fillRect(int x, int y, int width, int height, int color) {
	}
	static void drawRect(int x, int y, int width, int height, int color) {
	}
	void draw(Graphics graphics, int x, int y, int guard) {
	}
}
