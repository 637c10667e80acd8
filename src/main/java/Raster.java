import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * The raster that every draw writes into: a row-major RGB pixel array with a clip whose right and
 * bottom edges are exclusive. An instance is a frame buffer that owns such an array.
 */
public class Raster {
	/**
	 * Shared by every draw; each new frame buffer replaces them, so draws go to the most recently
	 * built one.
	 */
	static int[] rasterPixels;
	static int rasterWidth;
	static int rasterHeight;
	static int clipTop;
	static int clipBottom;
	static int clipLeft;
	static int clipRight;
	/** The frame buffer's image; its data buffer is the pixel array. */
	BufferedImage image;
	Raster() {
	}

	/**
	 * A frame buffer of the given size; its pixels become the raster that draws write into, with
	 * the clip set to the whole buffer.
	 */
	Raster(int width, int height) {
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// This is the image's own backing array, so pixels drawn here appear when the image is
		// next painted.
		rasterPixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
		rasterWidth = width;
		rasterHeight = height;
		clipLeft = 0;
		clipTop = 0;
		clipRight = width;
		clipBottom = height;
	}

	/** Fills the part of the rectangle that lies inside the clip. */
	static void fillRect(int x, int y, int width, int height, int color) {
		// Clamping to the clip draws only the visible part; e.g. x -5, width 10 and clip left 0
		// fill columns 0 to 4. An empty range skips both loops.
		int left = Math.max(x, clipLeft);
		int right = Math.min(x + width, clipRight);
		int top = Math.max(y, clipTop);
		int bottom = Math.min(y + height, clipBottom);
		for (int row = top; row < bottom; row++) {
			for (int col = left; col < right; col++) {
				rasterPixels[col + row * rasterWidth] = color;
			}
		}
	}

	/** Draws the rectangle's one-pixel outline, inside the clip. */
	static void drawRect(int x, int y, int width, int height, int color) {
		// Corner pixels are written twice, which changes nothing for a single colour.
		fillRect(x, y, width, 1, color);
		fillRect(x, y + height - 1, width, 1, color);
		fillRect(x, y, 1, height, color);
		fillRect(x + width - 1, y, 1, height, color);
	}

	/** Paints the frame buffer's pixels on the graphics with their top left at (x, y). */
	void draw(Graphics graphics, int x, int y, int guard) {
		graphics.drawImage(image, x, y, null);
	}
}
