public abstract class AbstractFont extends Raster {
	AbstractFont(byte[] metrics) {
	}
	AbstractFont(byte[] metrics, int[] offsetsX, int[] offsetsY, int[] widths, int[] heights, int[] palette, byte[][] glyphs) {
	}
	abstract void drawClippedBlend(byte[] glyph, int x, int y, int width, int height, int color);
	abstract void drawClippedAlpha(byte[] glyph, int x, int y, int width, int height, int color, int alpha);
	static void drawGlyph(int[] pixels, byte[] glyph, int color, int srcOffset, int destOffset, int width, int height, int destStep, int srcStep) {
	}
	static void drawGlyphAlpha(int[] pixels, byte[] glyph, int color, int srcOffset, int destOffset, int width, int height, int destStep, int srcStep, int alpha) {
	}
	int getWrappedWidth(String text, int width) {
		return 0;
	}
	int getLineCount(String text, int width) {
		return 0;
	}
	int drawWrapped(String text, int x, int y, int width, int height, int color, int shadow, int alignX, int alignY, int lineHeight) {
		return 0;
	}
}
