/*
 * Covers the disk cache end to end, with data files in a temporary folder. CacheFile pairs a data
 * DiskStream with an index DiskStream and reads stored bytes back by key. Writes are queued on
 * AsyncRequestWorker's background thread, and waitIdle drains the queue. Archive resolves groups
 * and files by id or by hashed name. The loaders built on an archive return sprites, sound
 * effects, scripts, int tables and definitions. Static helpers encode big-endian values and wrap
 * files into plain or gzip group containers. Static archive and cache fields are set during a test
 * and cleared in reset, so tests do not see each other's data.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The worker must stop once waitIdle asks it to, so a test that waits longer fails. */
@Timeout(30)
class CacheTest {
	@TempDir
	File dir;

	@BeforeEach
	void openFolder() {
		// openCacheFile creates its files under this folder, so each test starts with an empty
		// cache.
		FileStore.baseDirectory = dir;
		FileStore.ready = true;
		client.taskHandler = new AppletHost();
	}

	@AfterEach
	void reset() {
		FileStore.openedFiles.clear();
		FileStore.ready = false;
		Caches.scriptArchive = MapRegion.archive = GameUtil.archive = null;
		Script.cache.clear();
		MapRegion.cache.clear();
		// Loaders keep static caches; clearing them stops a test from reusing objects decoded from
		// another test's archive.
		CacheReset.clearCaches((byte) 0);
	}

	/** Ints, shorts, bytes, zero-ended strings and byte arrays written big-endian in order. */
	static byte[] bytes(Object... parts) throws IOException {
		// An Integer is written as 4 bytes, a Short as 2 and a Byte as 1. A String gets a zero
		// byte at its end, and anything else must be a byte[]. Example: bytes("hi", (short) 3)
		// gives 'h', 'i', 0, 0, 3.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		for (Object part : parts) {
			if (part instanceof Integer) data.writeInt((Integer) part);
			else if (part instanceof Short) data.writeShort((Short) part);
			else if (part instanceof Byte) data.writeByte((Byte) part);
			else if (part instanceof String) data.write(((String) part + "\0").getBytes(StandardCharsets.ISO_8859_1));
			else data.write((byte[]) part);
		}
		return out.toByteArray();
	}

	/** A group container of (id, name, bytes) files, stored plain or gzip. */
	static byte[] group(boolean gzip, Object... files) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		// files.length / 3 autoboxes to an Integer, so the file count is a four-byte int. Each
		// file then writes its id, its name hash, its length and its data.
		raw.write(bytes(files.length / 3));
		for (int i = 0; i < files.length; i += 3) {
			byte[] data = (byte[]) files[i + 2];
			raw.write(bytes(files[i], NameIndex.hashName((String) files[i + 1], 0), data.length, data));
		}
		// A plain container is a 0 byte followed by the raw layout. A gzip container is a 1 byte,
		// the uncompressed size, then the gzip stream.
		if (!gzip) return bytes((byte) 0, raw.toByteArray());
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(packed)) {
			out.write(raw.toByteArray());
		}
		return bytes((byte) 1, raw.size(), packed.toByteArray());
	}

	static CacheFile open(String name) throws IOException {
		return new CacheFile(new DiskStream(CanvasWrapper.openCacheFile(name + ".dat", (byte) 0), "rw", 1 << 20),
				new DiskStream(CanvasWrapper.openCacheFile(name + ".idx", (byte) 0), "rw", 1 << 16));
	}

	/**
	 * waitIdle blocks until the worker has drained the queue, so a read right after this sees the
	 * data.
	 */
	static void store(CacheFile cache, int key, byte[] data) throws InterruptedException {
		AsyncRequestWorker.enqueueWrite(key, data, cache);
		AsyncRequestWorker.waitIdle();
	}

	@Test
	void queuedWritesAreReadBackByKey() throws Exception {
		CacheFile cache = open("main_file_cache");
		// Key 3 is written twice through different entry points, so the reread must show "new!"
		// replacing "old".
		store(cache, 3, bytes("old"));
		GameUtil.sendPacket(3, bytes("new!"), cache, 0);
		AsyncRequestWorker.waitIdle();
		AsyncRequestWorker.queueWrite(0, bytes(7), cache);
		AsyncRequestWorker.waitIdle();
		AsyncRequestWorker.enqueueSync(9, new byte[0], cache);
		AsyncRequestWorker.waitIdle();
		// Reopening from the files proves the writes reached disk, not only an in-memory state.
		CacheFile reopened = open("main_file_cache");
		assertArrayEquals(bytes("new!"), reopened.read(3, 0));
		assertArrayEquals(bytes(7), reopened.read(0, 0));
		// An empty stored array reads back as empty, unlike an absent key, which reads null.
		assertArrayEquals(new byte[0], reopened.read(9, 0));
	}

	@Test
	void cachesSharingADataFileGiveBackWhatWasWritten() throws Exception {
		// Both caches share one data stream but keep separate index files.
		DiskStream data = new DiskStream(CanvasWrapper.openCacheFile("shared.dat", (byte) 0), "rw", 1 << 20);
		CacheFile reader = new CacheFile(data, new DiskStream(CanvasWrapper.openCacheFile("read.idx", (byte) 0), "rw", 1 << 16));
		CacheFile writer = new CacheFile(data, new DiskStream(CanvasWrapper.openCacheFile("write.idx", (byte) 0), "rw", 1 << 16));
		store(reader, 0, bytes("steady"));
		for (int key = 0; key < 2000; ++key) {
			AsyncRequestWorker.enqueueWrite(key, bytes(key, key), writer);
		}
		// While the writer is still adding entries, the reader's entry must keep its content, so
		// new sectors never overwrite it.
		while (writer.read(1999, 0) == null) {
			assertArrayEquals(bytes("steady"), reader.read(0, 0));
		}
		AsyncRequestWorker.waitIdle();
		for (int key = 0; key < 2000; ++key) {
			assertArrayEquals(bytes(key, key), writer.read(key, 0));
		}
	}

	@Test
	void workerLoopsTakeEveryQueuedWriteThenKeepPolling() throws Exception {
		CacheFile cache = open("loops");
		AsyncRequestWorker worker = new AsyncRequestWorker();
		Runnable[] loops = {worker::workLoopB, worker::workLoopC, worker::workLoopD};
		for (int round = 0; round < loops.length; ++round) {
			// State 600, as ensureWorker leaves it: the writes queue without starting run.
			AsyncRequestWorker.state = -1875383576;
			for (int key = 0; key < 3; ++key) {
				AsyncRequestWorker.enqueueWrite(key, bytes(round), cache);
			}
			Thread thread = new Thread(loops[round]);
			thread.start();
			// Waits until key 2 holds this round's bytes, or until the loop thread has died.
			while (thread.isAlive() && !Arrays.equals(bytes(round), cache.read(2, 0))) {
				Thread.sleep(10);
			}
			Thread.sleep(450); // four idle polls
			// The thread is still alive after the queue emptied, so the loop keeps polling instead
			// of returning.
			assertTrue(thread.isAlive());
			assertArrayEquals(bytes(round), cache.read(2, 0));
			// waitIdle tells the worker to stop; if it never stops, join hangs and the class
			// timeout fails the test.
			AsyncRequestWorker.waitIdle();
			thread.join();
		}
	}

	@Test
	void absentKeysReadNull() throws Exception {
		CacheFile cache = open("keys");
		assertNull(cache.read(0, 0));
		store(cache, 4, bytes("x"));
		// Keys on both sides of the one stored key still read null.
		assertNull(cache.read(2, 0));
		assertNull(cache.read(5, 0));
	}

	@Test
	void diskStreamStaysWithinItsCapacity() throws Exception {
		DiskStream stream = new DiskStream(CanvasWrapper.openCacheFile("small", (byte) 0), "rw", 8);
		stream.writeBytes(bytes(0x01020304, 0x05060708), 0, 8);
		stream.seekTo(4);
		byte[] read = new byte[4];
		assertEquals(4, stream.readBytes(read, 0, 4));
		assertArrayEquals(bytes(0x05060708), read);
		stream.seekTo(6);
		// A 3-byte write at offset 6 would end at 9, past the capacity of 8.
		assertThrows(EOFException.class, () -> stream.writeBytes(new byte[3], 0, 3));
	}

	/** An archive of sprites (group 1), a script (group 4), an int table (group 9), definitions (16). */
	static Archive archive() throws Exception {
		CacheFile cache = open("archive");
		// Key 0 holds the archive index: a count of 3, then group ids with name hashes. Group g is
		// stored at key g + 1, as the writes below show.
		store(cache, 0, bytes(3, 1, NameIndex.hashName("sprites", 0), 16, NameIndex.hashName("defs", 0), 9, NameIndex.hashName("tables", 0)));
		byte[] icon = bytes((short) 1, (byte) 2, (byte) 0xff, (short) 0, (short) 1, (short) 2, (short) 2, (short) 1, new byte[] {1, 0});
		byte[] effect = bytes(new byte[10], (short) 100, (short) 300);
		store(cache, 2, group(false, 0, "icon", icon, 2, "sfx", effect));
		byte[] script = bytes("s", (short) 3, "hi", (short) 21, (byte) 5, (short) 0, 42, 3, (short) 1, (short) 2, (short) 3, (short) 4);
		store(cache, 5, group(false, 0, "", script));
		store(cache, 10, group(false, 3, "t", bytes(2, 10, 20, 1, 0, 7)));
		store(cache, 17, group(false, 7, "", bytes((byte) 2, 12345, (byte) 0)));
		Archive archive = new Archive(cache);
		// The loaders find the archive through these static fields, not through a parameter.
		Caches.scriptArchive = MapRegion.archive = GameUtil.archive = archive;
		return archive;
	}

	@Test
	void archiveFilesAndLoadersReturnWhatWasStored() throws Exception {
		Archive archive = archive();
		// The name lookups must match even though the case differs from the stored names "sprites"
		// and "sfx".
		assertEquals(1, archive.getGroupId("Sprites", 0));
		assertEquals(2, archive.getFileId(1, "SFX", 0));
		assertArrayEquals(new int[] {0, 2}, archive.fileIds(1, 0));
		assertEquals(2, archive.fileCount(1, 0));

		CacheSlot slot = FileEntry.lookupEntry(archive, "sprites", "icon", (byte) 0);
		assertArrayEquals(new int[] {0, 0xff0000}, slot.palette);
		assertArrayEquals(new int[] {2}, slot.offsetsY);
		assertArrayEquals(new int[] {2}, slot.widths);
		assertArrayEquals(new byte[][] {{1, 0}}, slot.pixels);
		// Both sprite lookups must decode the same pixels.
		assertArrayEquals(slot.pixels, GzipDecoder.findArchive(archive, "sprites", "icon", 0).pixels);
		assertEquals(300, SoundEffect.loadFromArchiveA(archive, 1, 2).loopEnd);

		Script script = DiskStream.loadScript(4, (byte) 0);
		assertArrayEquals(new int[] {3, 21, 0}, script.opcodes);
		assertArrayEquals(new String[] {"hi", null, null}, script.stringOperands);
		assertArrayEquals(new int[] {0, 5, 42}, script.intOperands);
		// The second load returns the same object, taken from Script.cache, which reset clears.
		assertSame(script, DiskStream.loadScript(4, (byte) 0));

		assertEquals(12345, IntTableData.loadDefinition(7, 0).mode * -2008029259);
		IntTableData table = new IntTableData(0, archive.getData(9, 3, 0));
		assertArrayEquals(new int[] {10, 20}, table.entryValues);
		assertArrayEquals(new int[][] {{7}, {}}, table.entryArrays);
		// Group 2: headers zero, non-zero in the high byte, and a file too short to hold one.
		store(archive.cache, 3, group(false, 0, "", bytes((short) 0), 1, "", bytes((short) 0x100), 2, "", bytes((byte) 5)));
		// Reads group 2, whose files were just written with the three headers.
		NameIndex index = new NameIndex(archive, archive, 2, false);
		assertFalse(index.isMember(0, 0));
		assertTrue(index.isMember(1, 0));
		assertFalse(index.isMember(2, 0));
	}

	@Test
	void gzipContainerReadsLikeAPlainOne() throws Exception {
		CacheFile cache = open("gzip");
		byte[] big = new byte[3000];
		big[2999] = 9;
		// Only the last byte of the 3000 is non-zero, so an inflate that came out short would
		// show.
		store(cache, 2, group(true, 5, "a", bytes("first"), 6, "b", big));
		Archive archive = new Archive(cache);
		assertArrayEquals(new int[] {5, 6}, archive.fileIds(1, 0));
		assertArrayEquals(big, archive.getData(1, 6, 0));
		assertEquals(5, archive.getFileId(1, "a", 0));
	}

	@Test
	void missingNamesAndGroupsGiveNothing() throws Exception {
		Archive archive = archive();
		assertEquals(-1, archive.getGroupId("nothing", 0));
		assertEquals(-1, archive.getFileId(1, "nothing", 0));
		assertNull(archive.getData(2, 0, 0));
		assertNull(archive.getData(1, 1, 0));
		assertNull(FileEntry.lookupEntry(archive, "nothing", "icon", (byte) 0));
		assertNull(GzipDecoder.findArchive(archive, "sprites", "nothing", -657252600));
		// An unknown group name makes findArchive throw, whereas an unknown file name gives null.
		assertThrows(IllegalStateException.class, () -> GzipDecoder.findArchive(archive, "nothing", "icon", 0));
		assertNull(DiskStream.loadScript(5, (byte) 0));
		assertNull(SoundEffect.loadFromArchiveA(archive, 3, 0));
		// A definition that is absent still yields an object, with mode left at 0.
		assertEquals(0, IntTableData.loadDefinition(8, 0).mode);
	}

	@Test
	void definitionFieldsAndColourDecode() throws Exception {
		MapRegion region = new MapRegion();
		region.readFields(new ByteBuffer(bytes((byte) 2, -5, (byte) 0)));
		assertEquals(-5, region.mode * -2008029259);

		GameUtil colour = new GameUtil();
		colour.decodeColorStream(new ByteBuffer(bytes((byte) 1, (byte) 0x80, (short) 0x4020, (byte) 0)), 0, (byte) 0);
		colour.refreshHsl((byte) 0);
		// r 0.5, g 0.25, b 0.125: lightness 0.3125, saturation 0.6, hue 1/18, chroma 0.6 * 0.3125 * 512
		assertEquals(80, colour.lightness * -911519991);
		assertEquals(153, colour.saturation * -1019427931);
		assertEquals(96, colour.chroma * 1777346097);
		assertEquals(5, colour.hue * -1831006161);
		GameUtil read = new GameUtil();
		// The same three colour bytes, read without the field wrapper, must give the same rgb.
		read.readColor(new ByteBuffer(bytes((byte) 0x80, (short) 0x4020)), 1, 0);
		assertEquals(colour.rgb, read.rgb); // each colour reader stores it alike
	}
}
