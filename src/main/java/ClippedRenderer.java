/**
 * Clips a glyph bitmap against the clip rectangle inherited from AbstractFont and passes the
 * visible part to drawGlyph or drawGlyphAlpha. Every drawClipped method runs the same steps in the
 * same order. It trims rows above clipTop, rows below clipBottom, columns left of clipLeft and
 * columns right of clipRight, adjusting the source and destination start offsets and the per-row
 * skips as it goes. The variants differ only in which blit they call, whether an alpha value is
 * forwarded, and whether a non-positive height also stops the draw. Both constructors hand their
 * font data straight to AbstractFont.
 */
public final class ClippedRenderer extends AbstractFont {

	/**
	 * Clips the glyph, then blends it through drawGlyphAlpha with the given alpha.
	 */
	final void drawClippedScaled(byte[] glyph, int x, int y, int width, int height, int color, int alpha) {
		// rasterPixels is indexed row-major with rasterWidth pixels per row. destStep is how far
		// to jump after a drawn row to reach the same start column on the next row.
		int destOffset = x + y * rasterWidth;
		int destStep = rasterWidth - width;
		int srcStep = 0;
		int srcOffset = 0;

		// Rows above the clip are skipped. For example, y=2, height 10 and clipTop 5 give clipped
		// 3, height 7 and y 5. The source advances 3*width bytes, because glyph rows are width
		// bytes long, and the destination advances three raster rows.
		if (y < clipTop) {
			int clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcOffset += clipped * width;
			destOffset += clipped * rasterWidth;
		}

		// This uses the y already moved by the top clip, so the two vertical steps must stay in
		// this order.
		if (y + height > clipBottom) {
			height -= y + height - clipBottom;
		}

		// Columns left of the clip are skipped. For example, x=-4, width 10 and clipLeft 0 give
		// width 6. Both start offsets move by 4, and both row steps grow by 4 so each row jumps
		// over the hidden columns in source and destination.
		if (x < clipLeft) {
			int clipped = clipLeft - x;
			width -= clipped;
			x = clipLeft;
			srcOffset += clipped;
			destOffset += clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		// Right-side clipping leaves the start offsets alone. It only shortens width and lengthens
		// the row steps by the hidden column count, so each next row still starts aligned.
		if (x + width > clipRight) {
			int clipped = x + width - clipRight;
			width -= clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		// Only width is tested here. Height is passed on as computed, unlike drawClippedOpaque and
		// drawClippedMasked.
		if (width > 0) {
			drawGlyphAlpha(rasterPixels, glyph, color, srcOffset, destOffset, width, height, destStep, srcStep, alpha);
		}
	}

	/**
	 * Builds the font from a metrics array alone.
	 */
	public ClippedRenderer(byte[] metrics) {
		super(metrics);
	}

	@Override
	final void drawClippedBlend(byte[] glyph, int x, int y, int width, int height, int color) {
		int destOffset = x + y * rasterWidth;
		int destStep = rasterWidth - width;
		int srcStep = 0;
		int srcOffset = 0;

		if (y < clipTop) {
			int clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcOffset += clipped * width;
			destOffset += clipped * rasterWidth;
		}

		if (y + height > clipBottom) {
			height -= y + height - clipBottom;
		}

		if (x < clipLeft) {
			int clipped = clipLeft - x;
			width -= clipped;
			x = clipLeft;
			srcOffset += clipped;
			destOffset += clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (x + width > clipRight) {
			int clipped = x + width - clipRight;
			width -= clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (width > 0) {
			drawGlyph(rasterPixels, glyph, color, srcOffset, destOffset, width, height, destStep, srcStep);
		}
	}

	/**
	 * Uses the same clipping and the plain blit, but requires both width and height to be
	 * positive.
	 */
	final void drawClippedOpaque(byte[] glyph, int x, int y, int width, int height, int color) {
		int destOffset = x + y * rasterWidth;
		int destStep = rasterWidth - width;
		int srcStep = 0;
		int srcOffset = 0;

		if (y < clipTop) {
			int clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcOffset += clipped * width;
			destOffset += clipped * rasterWidth;
		}

		if (y + height > clipBottom) {
			height -= y + height - clipBottom;
		}

		if (x < clipLeft) {
			int clipped = clipLeft - x;
			width -= clipped;
			x = clipLeft;
			srcOffset += clipped;
			destOffset += clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (x + width > clipRight) {
			int clipped = x + width - clipRight;
			width -= clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (width > 0 && height > 0) {
			drawGlyph(rasterPixels, glyph, color, srcOffset, destOffset, width, height, destStep, srcStep);
		}
	}

	/**
	 * Builds the font from metrics plus per-glyph offsets, sizes, palette and pixel data, all
	 * passed through unchanged.
	 */
	public ClippedRenderer(byte[] metrics, int[] offsetsX, int[] offsetsY, int[] widths, int[] heights, int[] palette, byte[][] glyphs) {
		super(metrics, offsetsX, offsetsY, widths, heights, palette, glyphs);
	}

	/**
	 * Its body matches drawClippedOpaque: the same clipping, the same blit and the same width and
	 * height test.
	 */
	final void drawClippedMasked(byte[] glyph, int x, int y, int width, int height, int color) {
		int destOffset = x + y * rasterWidth;
		int destStep = rasterWidth - width;
		int srcStep = 0;
		int srcOffset = 0;

		if (y < clipTop) {
			int clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcOffset += clipped * width;
			destOffset += clipped * rasterWidth;
		}

		if (y + height > clipBottom) {
			height -= y + height - clipBottom;
		}

		if (x < clipLeft) {
			int clipped = clipLeft - x;
			width -= clipped;
			x = clipLeft;
			srcOffset += clipped;
			destOffset += clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (x + width > clipRight) {
			int clipped = x + width - clipRight;
			width -= clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (width > 0 && height > 0) {
			drawGlyph(rasterPixels, glyph, color, srcOffset, destOffset, width, height, destStep, srcStep);
		}
	}

	@Override
	final void drawClippedAlpha(byte[] glyph, int x, int y, int width, int height, int color, int alpha) {
		int destOffset = x + y * rasterWidth;
		int destStep = rasterWidth - width;
		int srcStep = 0;
		int srcOffset = 0;

		if (y < clipTop) {
			int clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcOffset += clipped * width;
			destOffset += clipped * rasterWidth;
		}

		if (y + height > clipBottom) {
			height -= y + height - clipBottom;
		}

		if (x < clipLeft) {
			int clipped = clipLeft - x;
			width -= clipped;
			x = clipLeft;
			srcOffset += clipped;
			destOffset += clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (x + width > clipRight) {
			int clipped = x + width - clipRight;
			width -= clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (width > 0) {
			drawGlyphAlpha(rasterPixels, glyph, color, srcOffset, destOffset, width, height, destStep, srcStep, alpha);
		}
	}

	/**
	 * Uses the same clipping and alpha blit as drawClippedScaled.
	 */
	final void drawClippedFlat(byte[] glyph, int x, int y, int width, int height, int color, int alpha) {
		int destOffset = x + y * rasterWidth;
		int destStep = rasterWidth - width;
		int srcStep = 0;
		int srcOffset = 0;

		if (y < clipTop) {
			int clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcOffset += clipped * width;
			destOffset += clipped * rasterWidth;
		}

		if (y + height > clipBottom) {
			height -= y + height - clipBottom;
		}

		if (x < clipLeft) {
			int clipped = clipLeft - x;
			width -= clipped;
			x = clipLeft;
			srcOffset += clipped;
			destOffset += clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (x + width > clipRight) {
			int clipped = x + width - clipRight;
			width -= clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (width > 0) {
			drawGlyphAlpha(rasterPixels, glyph, color, srcOffset, destOffset, width, height, destStep, srcStep, alpha);
		}
	}

	/**
	 * Uses the same clipping and alpha blit as drawClippedScaled, with the colour and alpha
	 * forwarded unchanged.
	 */
	final void drawClippedTinted(byte[] glyph, int x, int y, int width, int height, int color, int alpha) {
		int destOffset = x + y * rasterWidth;
		int destStep = rasterWidth - width;
		int srcStep = 0;
		int srcOffset = 0;

		if (y < clipTop) {
			int clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcOffset += clipped * width;
			destOffset += clipped * rasterWidth;
		}

		if (y + height > clipBottom) {
			height -= y + height - clipBottom;
		}

		if (x < clipLeft) {
			int clipped = clipLeft - x;
			width -= clipped;
			x = clipLeft;
			srcOffset += clipped;
			destOffset += clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (x + width > clipRight) {
			int clipped = x + width - clipRight;
			width -= clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (width > 0) {
			drawGlyphAlpha(rasterPixels, glyph, color, srcOffset, destOffset, width, height, destStep, srcStep, alpha);
		}
	}

}
