/*
 * Checks text drawing into the static Raster, glyph clipping, wrap metrics, the message box that
 * is drawn and pushed to the canvas, the marking of screen rectangles under it, and the chat,
 * friend, name and menu helpers. font builds a ClippedRenderer from bare glyph arrays, so each
 * expected pixel can be worked out by hand. Everything the tests set lives in static fields, and
 * reset returns them to null, zero or false after each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TextTest {
	/** 'A' is a 3x2 glyph at offset (1, 2); 'B' a solid 4x4 at (0, 0); other glyphs are empty. */
	static final byte[] GLYPH_A = {1, 0, 1, 0, 1, 0};
	/**
	 * Glyphs are row-major with one byte per pixel, nonzero meaning set; A's rows are 1 0 1 and 0
	 * 1 0.
	 */
	static final byte[] GLYPH_B = {1, 1, 0, 1, 0, 1, 1, 0, 1, 0, 0, 1, 1, 1, 0, 1};

	/** A font built from glyph arrays as the cache's DataDecoder gives them: every advance 6, lines 13 px. */
	static AbstractFont font() {
		byte[] metrics = new byte[257];
		Arrays.fill(metrics, (byte) 6);
		metrics[256] = 13;
		int[] ox = new int[256], oy = new int[256], w = new int[256], h = new int[256];
		byte[][] glyphs = new byte[256][];
		ox['A'] = 1; oy['A'] = 2; w['A'] = 3; h['A'] = 2; glyphs['A'] = GLYPH_A;
		w['B'] = 4; h['B'] = 4; glyphs['B'] = GLYPH_B;
		return new ClippedRenderer(metrics, ox, oy, w, h, new int[] {0, 1}, glyphs);
	}

	static void draw(AbstractFont font, String text, int x, int y, int color) {
		font.drawWrapped(text, x, y, 1000, 13, color, -1, 0, 0, 0);
	}

	@AfterEach
	void reset() {
		Raster.rasterPixels = null;
		Fonts.regular = null;
		WindowSize.frameBuffer = null;
		AppletHost.canvas = null;
		Player.localPlayer = null;
		client.trackedCount = client.rectCount = client.friendCount = 0;
		client.messageCount = client.tickCounter = client.lastMessageTick = client.menuOptionCount = 0;
		client.menuOpen = false;
		Arrays.fill(client.trackHidden, false);
		Arrays.fill(client.rectDirty, false);
		Arrays.fill(client.friends, null);
		Arrays.fill(client.messageTexts, null);
		Arrays.fill(client.menuActions, null);
		Arrays.fill(client.menuOpcodes, 0);
	}

	@Test
	void glyphsLandInRasterAtTheirOffsets() {
		new Raster(20, 10);
		draw(font(), "A A", 2, 1, 0xff0000);
		int[] expected = new int[200];
		for (int x : new int[] {2, 14}) { // second 'A' after two 6 px advances
			// Drawn at (2, 1) with A's offset (1, 2), the top row lands on y 3 at x + 1 and x + 3
			// and the bottom row on y 4 at x + 2.
			expected[(x + 1) + 3 * 20] = expected[(x + 3) + 3 * 20] = expected[(x + 2) + 4 * 20] = 0xff0000;
		}
		assertArrayEquals(expected, Raster.rasterPixels);
	}

	@Test
	void glyphsAreClippedAtEachClipEdge() {
		new Raster(20, 20);
		Raster.clipLeft = Raster.clipTop = 5;
		Raster.clipRight = Raster.clipBottom = 15;
		AbstractFont font = font();
		// Four positions straddle the corners of the clip box and four lie far beyond each side,
		// so only clipped parts of the first four may appear.
		int[][] at = {{3, 3}, {13, 13}, {3, 13}, {13, 3}, {8, -30}, {-30, 8}, {8, 40}, {40, 8}};
		for (int[] p : at) {
			draw(font, "B", p[0], p[1], 7);
		}
		for (int y = 0; y < 20; y++) {
			for (int x = 0; x < 20; x++) {
				int want = 0;
				for (int[] p : at) {
					int gx = x - p[0], gy = y - p[1];
					// A pixel is expected only inside the clip box and on a set pixel of some
					// drawn B.
					if (x >= 5 && x < 15 && y >= 5 && y < 15 && gx >= 0 && gx < 4 && gy >= 0 && gy < 4 && GLYPH_B[gx + gy * 4] != 0) {
						want = 7;
					}
				}
				assertEquals(want, Raster.rasterPixels[x + y * 20], "pixel " + x + "," + y);
			}
		}
	}

	@Test
	void textWrapsAtSpacesWithinTheWidth() {
		AbstractFont font = font();
		// Each character is 6 px: "aa bb" is 30 and fits, so "cc" wraps; at 29 every word gets its
		// own line, the widest 12; "abcdefgh" is 48 and is not split.
		assertEquals(2, font.getLineCount("aa bb cc", 30)); // "aa bb" is exactly 30 px
		assertEquals(30, font.getWrappedWidth("aa bb cc", 30));
		assertEquals(3, font.getLineCount("aa bb cc", 29));
		assertEquals(12, font.getWrappedWidth("aa bb cc", 29));
		assertEquals(1, font.getLineCount("abcdefgh", 10)); // a long word keeps its own line
		assertEquals(48, font.getWrappedWidth("abcdefgh", 10));
	}

	/** A canvas whose graphics draw into an image, so the pushed frame can be read back. */
	static class ImageCanvas extends Canvas {
		final BufferedImage image = new BufferedImage(300, 60, BufferedImage.TYPE_INT_RGB);

		@Override
		public Graphics getGraphics() {
			return image.getGraphics();
		}
	}

	/**
	 * Each word is 12 px and each space 6.
	 */
	static final String TOOLTIP = String.join(" ", java.util.Collections.nCopies(25, "AA"));

	@Test
	void messageBoxIsDrawnWrappedAndPushedToTheCanvas() {
		WindowSize.frameBuffer = new Raster(300, 60);
		Raster.fillRect(0, 0, 300, 60, 0x123456);
		Fonts.regular = font();
		ImageCanvas canvas = new ImageCanvas();
		AppletHost.canvas = canvas;
		// 14 words (246 px) fit the 250 px wrap, 11 (192 px) go to the second line: box 254 x 34 at (6, 6).
		GameUtil.drawTooltip(TOOLTIP, true, 423553902);
		// The white border spans (6, 6) to (259, 39) with a black inside, and the 0x123456
		// background stays outside. The first line starts at x 11, and the 192 px second line is
		// centred against the 246 px first, (246 - 192) / 2 = 27 further in.
		int[][] expected = {{6, 6, 0xffffff}, {259, 39, 0xffffff}, {259, 20, 0xffffff}, {7, 7, 0}, {258, 38, 0},
				{260, 20, 0x123456}, {20, 40, 0x123456}, {11, 12, 0xffffff}, {12, 12, 0},
				{38, 25, 0xffffff}}; // second line centred: 27 px in
		for (int[] e : expected) {
			assertEquals(e[2], canvas.image.getRGB(e[0], e[1]) & 0xffffff, "pixel " + e[0] + "," + e[1]);
		}
	}

	@Test
	void messageBoxMarksOverlappingRectangles() {
		new Raster(300, 60);
		Fonts.regular = font();
		// Rectangle 0 at (100, 20) lies inside the box's rows 6 to 39; rectangle 1 at (100, 45)
		// lies below them.
		setRect(client.rectX, client.rectY, client.rectWidth, client.rectHeight, 0, 100, 20);
		setRect(client.rectX, client.rectY, client.rectWidth, client.rectHeight, 1, 100, 45);
		client.rectCount = 2 * 1119112845;
		// Tracked: one inside the box; one below it, small enough that comparing its height passed.
		setRect(client.trackX, client.trackY, client.trackWidth, client.trackHeight, 0, 20, 20);
		setRect(client.trackX, client.trackY, client.trackWidth, client.trackHeight, 1, 20, 100);
		client.trackedCount = 2 * 1119112845;
		GameUtil.drawTooltip(TOOLTIP, false, 423553902);
		assertTrue(client.rectDirty[0]);
		assertFalse(client.rectDirty[1]);
		assertTrue(client.trackHidden[0]);
		assertFalse(client.trackHidden[1]);
	}

	/**
	 * Fills slot i of the four arrays with position (x, y) and a fixed 10 by 5 size.
	 */
	static void setRect(int[] xs, int[] ys, int[] ws, int[] hs, int i, int x, int y) {
		xs[i] = x;
		ys[i] = y;
		ws[i] = 10;
		hs[i] = 5;
	}

	@Test
	void chatKeepsNewestMessagesAndNamesCompareFormatted() {
		client.tickCounter = 7;
		// 101 messages go into 100 slots, newest first: m100 lands in slot 0, m1 in slot 99, and
		// m0 drops out.
		for (int i = 0; i <= 100; i++) {
			Bzip2State.addMessage(2, "n" + i, "m" + i, null, -256002753);
		}
		assertEquals(101, client.messageCount * 615236945);
		assertEquals("m100", client.messageTexts[0]);
		assertEquals("m1", client.messageTexts[99]);
		assertEquals(client.tickCounter * -50746407, client.lastMessageTick);

		client.friends[0] = new FileEntry("Mr_Smith", 0);
		client.friendCount = 1 * 707479981;
		Player.localPlayer = new Player();
		Player.localPlayer.name = "Local Name";
		// Names compare after case, spaces and underscores are normalised, the local player's own
		// name also counts, and null gives false.
		assertTrue(FileEntry.isFriend(" mr  SMITH", 0));
		assertTrue(FileEntry.isFriend("local_name", 0));
		assertFalse(FileEntry.isFriend("mr smithy", 0));
		assertFalse(FileEntry.isFriend(null, 0));

		// The hash lowercases first, so "aB" hashes as 31 * 'a' + 'b'.
		assertEquals(31 * 'a' + 'b', NameIndex.hashName("aB", 0));
		assertEquals(NameIndex.hashName("ab", 0), NameIndex.hashName("AB", 0));
		// Accented letters fold to their base letter, while U+00D0 comes back unchanged.
		assertEquals('e', EventPump.foldToAscii('\u00e9', 0, 0));
		assertEquals('O', EventPump.foldToAscii('\u0152', 0, 0));
		assertEquals('\u00d0', EventPump.foldToAscii('\u00d0', 0, 0));
		assertEquals("***", EventPump.repeatStar("pwd", 0));
	}

	@Test
	void menuTakesEntriesWhileClosedUpTo500() {
		client.menuOpen = true;
		// While the menu is open the entry is ignored.
		ClientSync.addMenuEntry("Walk", "", 1007, 1, 2, 3, 0);
		assertEquals(0, client.menuOptionCount * 212208121);
		client.menuOpen = false;
		ClientSync.addMenuEntry("Walk", "here", 1007, 1, 2, 3, 0);
		assertEquals(1, client.menuOptionCount * 212208121);
		assertEquals("here", client.menuTargets[0]);
		assertEquals(3, client.menuArguments2[0]);
		// Slot 0 already holds Walk, so a1 to a499 fill slots 1 to 499 and a500 is refused at the
		// 500 cap.
		for (int i = 1; i <= 500; i++) {
			ClientSync.addMenuEntry("a" + i, "", 2007, i, 0, 0, 0);
		}
		assertEquals(500, client.menuOptionCount * 212208121);
		assertEquals("a499", client.menuActions[499]);

		assertTrue(DiskStream.isSpecialType(0, 0));
		assertFalse(DiskStream.isSpecialType(1, 0)); // 2007 is 7 with the 2000 flag
		client.menuOpcodes[2] = 3007;
		assertTrue(DiskStream.isSpecialType(2, 0));
		assertFalse(DiskStream.isSpecialType(-1, 0));
	}
}
