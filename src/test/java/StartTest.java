/*
 * Checks client start-up and input handling. load runs on a fresh folder or a pre-filled cache
 * with a canvas that draws into an image, and the test then reads back cache files, archives, the
 * text codes and font, a progress bar pixel, the attached listeners and the pump thread's flags.
 * client.shutdown runs in finally and FileStore.openedFiles is cleared, so later tests open the
 * files anew. The remaining tests drive the key ring, wheel sum and frame timing reset directly.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class StartTest {

	/** A canvas that draws into an image, as a displayed one would on the screen. */
	static class ImageCanvas extends Canvas {
		BufferedImage screen = new BufferedImage(765, 503, BufferedImage.TYPE_INT_RGB);

		ImageCanvas() {
			setSize(765, 503);
		}

		/**
		 * Routes drawing into screen so the test can read pixels back.
		 */
		@Override
		public Graphics getGraphics() {
			return screen.getGraphics();
		}

		/**
		 * A Canvas that is not displayable gets null from AWT's createImage, so this one returns a
		 * fresh image instead.
		 */
		@Override
		public Image createImage(int width, int height) {
			return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		}
	}

	@Test
	void loadingOpensTheCacheStartsSoundAndAttachesInput() throws Exception {
		// A folder that does not exist yet: loading makes it.
		File folder = new File(Files.createTempDirectory("start").toFile(), "cache");
		ImageCanvas canvas = new ImageCanvas();
		client host = new client();
		try {
			host.load(folder, canvas);

			assertTrue(new File(folder, "main_file_cache.dat").exists());
			assertTrue(new File(folder, "main_file_cache.idx3").exists());
			assertNotNull(MapRegion.archive);
			assertNotNull(Caches.scriptArchive);
			// An empty cache holds no text codes and no font: they stay unset.
			assertNull(StringCodec.decoder);
			assertNull(Fonts.regular);
			// The bar is centred: at 100 percent its interior is filled with the bar colour.
			int bar = canvas.screen.getRGB(765 / 2 - 152 + 3, 503 / 2 - 18 + 3) & 0xffffff;
			// The pixel read is 3 in from the bar's corner: 765 / 2 - 152 + 3 = 233 across and 503
			// / 2 - 18 + 3 = 236 down, in integer division.
			assertEquals(0x8c1111, bar);
			assertEquals(1, canvas.getKeyListeners().length);
			assertEquals(1, canvas.getMouseWheelListeners().length);
			// Gives the pump thread time to start before its flags are read.
			Thread.sleep(100);
			assertFalse(client.pump.stopped);
			assertTrue(client.pump.running);
		} finally {
			client.shutdown();
			FileStore.openedFiles.clear();
		}
		// Gives the pump thread time to see the shutdown before running is checked.
		Thread.sleep(100);
		assertFalse(client.pump.running);
	}

	@Test
	void loadingTakesTheTextCodesAndTheFontThatTheCacheHolds() throws Exception {
		File folder = Files.createTempDirectory("cache").toFile();
		FileStore.baseDirectory = folder;
		FileStore.ready = true;
		client.taskHandler = new AppletHost();
		DiskStream data = new DiskStream(CanvasWrapper.openCacheFile("main_file_cache.dat", (byte) 0), "rw", 1 << 20);
		DiskStream index = new DiskStream(CanvasWrapper.openCacheFile("main_file_cache.idx3", (byte) 0), "rw", 1 << 16);
		CacheFile text = new CacheFile(data, index);
		// The index entry names textcodes and regular by hash; the next two entries hold 256 code
		// lengths of 8 and a font of 256 glyphs with every metric 6.
		byte[] codeLengths = new byte[256];
		byte[] metrics = new byte[257];
		java.util.Arrays.fill(codeLengths, (byte) 8);
		java.util.Arrays.fill(metrics, (byte) 6);
		CacheTest.store(text, 0, CacheTest.bytes(2, 0, NameIndex.hashName("textcodes", 0), 1, NameIndex.hashName("regular", 0)));
		CacheTest.store(text, 1, CacheTest.group(false, 0, "", codeLengths));
		CacheTest.store(text, 2, CacheTest.group(true, 0, "glyphs", CacheTest.bytes((short) 256, (byte) 1, new byte[256 * 8]), 1, "metrics", metrics));
		// Both streams are closed and the opened-file list cleared before load opens the same
		// files itself.
		data.close(2123868084);
		index.close(2123868084);
		FileStore.openedFiles.clear();
		try {
			new client().load(folder, new ImageCanvas());
			assertNotNull(StringCodec.decoder);
			// Each of the three letters advances 6, giving 18.
			assertEquals(3 * 6, Fonts.regular.getWrappedWidth("abc", 100));
		} finally {
			client.shutdown();
			FileStore.openedFiles.clear();
			StringCodec.decoder = null;
			Fonts.regular = null;
		}
	}

	@Test
	void keysComeOutOfTheRingInOrderAndTheWheelSumsUntilConsumed() {
		Canvas canvas = new Canvas();
		RingQueue keys = new RingQueue();
		keys.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_A, 'a'));
		keys.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_ENTER, '\n'));

		// Events come out in the order pressed, and polling an empty ring returns false.
		assertTrue(DiskStream.pollQueue((byte) 0));
		assertEquals(KeyEvent.VK_A, ClientState.keyCode);
		assertEquals('a', ClientRuntime.keyChar);
		assertTrue(DiskStream.pollQueue((byte) 0));
		assertEquals(KeyEvent.VK_ENTER, ClientState.keyCode);
		assertFalse(DiskStream.pollQueue((byte) 0));

		// The ring wraps after 128 slots.
		for (int i = 0; i < 130; ++i) {
			// Each press is polled at once, so 130 presses carry the ring's indices past 128
			// without ever filling it.
			keys.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_0 + i % 10, (char) ('0' + i % 10)));
			assertTrue(DiskStream.pollQueue((byte) 0));
			assertEquals('0' + i % 10, ClientRuntime.keyChar);
		}

		MouseWheelHandler wheel = new MouseWheelHandler();
		wheel.mouseWheelMoved(new MouseWheelEvent(canvas, MouseWheelEvent.MOUSE_WHEEL, 0L, 0, 0, 0, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 2));
		wheel.mouseWheelMoved(new MouseWheelEvent(canvas, MouseWheelEvent.MOUSE_WHEEL, 0L, 0, 0, 0, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -5));
		// The two rotations sum to 2 + -5 = -3, and consuming resets the sum to 0.
		assertEquals(-3, wheel.consumeWheelRotation(0));
		assertEquals(0, wheel.consumeWheelRotation(0));
	}

	@Test
	void frameTimingsReset() {
		FrameTimer.startTimes[3] = 5L;
		FrameTimer.endTimes[31] = 9L;
		FrameCounter.count = 7;
		DiskStream.resetFrameTimings(0);
		assertEquals(0L, FrameTimer.startTimes[3]);
		assertEquals(0L, FrameTimer.endTimes[31]);
		assertEquals(0, FrameCounter.count);
	}
}
