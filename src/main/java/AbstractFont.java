import java.util.ArrayList;
import java.util.List;

/**
 * A bitmap font of 256 glyphs, one per character code. The metrics bytes hold the 256 advance
 * widths and then the line height. Each glyph is a width by height block of bytes, nonzero for
 * ink, drawn at its x and y offsets from the pen position at the top of the line.
 */
public abstract class AbstractFont extends Raster {
	/**
	 * Indexed by char value, so text may hold only codes 0 to 255; any other character throws.
	 */
	int[] advances = new int[256];
	int lineHeight;
	int[] offsetsX;
	int[] offsetsY;
	int[] widths;
	int[] heights;
	byte[][] glyphs;

	/** A font with metrics only: it measures and wraps text. */
	AbstractFont(byte[] metrics) {
		for (int c = 0; c < 256; c++) {
			// The mask reads each byte as 0 to 255, so advances above 127 stay positive. Metrics
			// must hold at least 257 bytes.
			advances[c] = metrics[c] & 0xff;
		}
		lineHeight = metrics[256] & 0xff;
	}

	/** The palette is not read: text is drawn in one colour, so a glyph byte is ink or not. */
	AbstractFont(byte[] metrics, int[] offsetsX, int[] offsetsY, int[] widths, int[] heights, int[] palette, byte[][] glyphs) {
		// Glyph arrays stay null with metrics only, so such a font can measure and wrap but not
		// draw.
		this(metrics);
		this.offsetsX = offsetsX;
		this.offsetsY = offsetsY;
		this.widths = widths;
		this.heights = heights;
		this.glyphs = glyphs;
	}

	abstract void drawClippedBlend(byte[] glyph, int x, int y, int width, int height, int color);
	abstract void drawClippedAlpha(byte[] glyph, int x, int y, int width, int height, int color, int alpha);

	/**
	 * Writes color wherever the glyph has ink. After each row of width pixels, destStep pixels are
	 * skipped in the raster and srcStep bytes in the glyph; a height of zero or less draws nothing.
	 */
	static void drawGlyph(int[] pixels, byte[] glyph, int color, int srcOffset, int destOffset, int width, int height, int destStep, int srcStep) {
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				// The source moves on every pixel, inked or not, so it stays in step with the
				// destination.
				if (glyph[srcOffset++] != 0) {
					pixels[destOffset] = color;
				}
				destOffset++;
			}
			srcOffset += srcStep;
			destOffset += destStep;
		}
	}

	/** As drawGlyph, but blends color over the raster with alpha out of 256. */
	static void drawGlyphAlpha(int[] pixels, byte[] glyph, int color, int srcOffset, int destOffset, int width, int height, int destStep, int srcStep, int alpha) {
		// Alpha and keep always add to 256: alpha 256 writes color outright and 0 leaves the
		// raster as it was.
		int keep = 256 - alpha;
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				if (glyph[srcOffset++] != 0) {
					int old = pixels[destOffset];
					// Red and blue share one multiply. Each channel's product is at most 255 * 256
					// = 0xff00, so no channel carries into the next. Example: 0xff0000 at alpha
					// 128 over black gives 0x7f0000. The top byte always comes out zero.
					pixels[destOffset] = ((color & 0xff00ff) * alpha + (old & 0xff00ff) * keep >> 8 & 0xff00ff)
							+ ((color & 0xff00) * alpha + (old & 0xff00) * keep >> 8 & 0xff00);
				}
				destOffset++;
			}
			srcOffset += srcStep;
			destOffset += destStep;
		}
	}

	/** The width of the widest line of the text wrapped at width. */
	int getWrappedWidth(String text, int width) {
		int widest = 0;
		for (String line : wrap(text, width)) {
			widest = Math.max(widest, getTextWidth(line));
		}
		return widest;
	}

	/** The number of lines of the text wrapped at width. */
	int getLineCount(String text, int width) {
		return wrap(text, width).size();
	}

	/**
	 * Draws the text wrapped at width inside the box at (x, y). alignX and alignY are 0 for left or
	 * top, 1 for centre, 2 for right or bottom; a lineHeight of 0 uses the font's own; a shadow
	 * colour of -1 draws no shadow, any other is drawn one pixel down and right. Returns the line
	 * count.
	 */
	int drawWrapped(String text, int x, int y, int width, int height, int color, int shadow, int alignX, int alignY, int lineHeight) {
		List<String> lines = wrap(text, width);
		if (lineHeight == 0) {
			lineHeight = this.lineHeight;
		}

		// Example: a box of height 100 with 3 lines of 12 starts at y + 32 when centred and y + 64
		// at the bottom. Text taller than the box starts above y.
		int top = y + (height - lines.size() * lineHeight) * alignY / 2;
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			int left = x + (width - getTextWidth(line)) * alignX / 2;
			if (shadow != -1) {
				// The shadow goes first so the text covers it where they overlap.
				drawLine(line, left + 1, top + 1, shadow);
			}
			drawLine(line, left, top, color);
			top += lineHeight;
		}
		return lines.size();
	}

	private int getTextWidth(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += advances[text.charAt(i)];
		}
		return width;
	}

	/** Breaks the text at spaces into lines no wider than width; a longer word keeps a line of its own. */
	private List<String> wrap(String text, int width) {
		List<String> lines = new ArrayList<>();
		StringBuilder line = new StringBuilder();
		// Runs of spaces yield empty words, which keep their extra spaces. Empty text still gives
		// one empty line.
		for (String word : text.split(" ")) {
			if (line.length() > 0) {
				// The fit test includes the joining space.
				if (getTextWidth(line + " " + word) > width) {
					lines.add(line.toString());
					line.setLength(0);
				} else {
					line.append(' ');
				}
			}
			// A word wider than width is never broken; it takes a line of its own.
			line.append(word);
		}
		// The last line is always added, so the list is never empty.
		lines.add(line.toString());
		return lines;
	}

	private void drawLine(String text, int x, int y, int color) {
		for (int i = 0; i < text.length(); i++) {
			int c = text.charAt(i);
			drawClippedBlend(glyphs[c], x + offsetsX[c], y + offsetsY[c], widths[c], heights[c], color);
			// The pen moves by the advance, not the glyph width; the offsets only place the glyph.
			x += advances[c];
		}
	}
}
