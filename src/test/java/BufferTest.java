/*
 * Checks the byte and bit readers on ByteBuffer and BitReader, the keyed byte streams, and the
 * decoding of prefix-coded text. It also covers the reflection table loader, the three linked list
 * types, and the keyed tables with least-recently-used eviction. Helpers build input bytes by
 * hand: int arrays, big-endian ints, zero-ended strings, and a test-local canonical encoder. The
 * tests feed these bytes to the readers and compare the results with values worked out by hand.
 * StringCodec.decoder and MemberLoader.pool are static, so each string test sets the decoder
 * first, and the reflection test reads back the node that the loader appended last.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class BufferTest {

	/**
	 * Each int is cast to a byte, so values can be written unsigned: 0xfe is stored as -2.
	 */
	static ByteBuffer buffer(int... bytes) {
		byte[] b = new byte[bytes.length];
		for (int i = 0; i < b.length; ++i) {
			b[i] = (byte) bytes[i];
		}
		return new ByteBuffer(b);
	}

	static int offset(ByteBuffer buffer) {
		return buffer.offset * -108028917;
	}

	@Test
	void readersTakeWidthOrderAndTransformFromTheirNames() {
		// Each reader's expected value comes from its own slice of these 26 bytes, so the readers
		// must be called in exactly this order.
		ByteBuffer b = buffer(0xfe, 0x05, 0x85, 0x7f, 0x12, 0x34, 0x12, 0xb4, 0x34, 0x12,
				0x01, 0x02, 0x03, 0x04, 0x04, 0x03, 0x02, 0x01, 0xaa, 0xbb, 0xcc, 'h', 'i', 0, 7, 8);
		assertEquals(0xfe, b.readUnsignedByte(0));
		// 0x05 negated gives -5 & 0xff = 0xfb.
		assertEquals(0xfb, b.readUnsignedByteNegated(0));
		// 0x85 with 128 taken off gives 0x05.
		assertEquals(0x05, b.readUnsignedByteAdded(0));
		// 128 - 0x7f gives 0x01.
		assertEquals(0x01, b.readUnsignedByteSubtracted(0));
		assertEquals(0x1234, b.readUnsignedShort(0));
		// The bytes are 0x12 and 0xb4; the high byte is read plain and the low byte has 128 taken
		// off: 0xb4 - 0x80 = 0x34.
		assertEquals(0x1234, b.readUnsignedShortAdded(0));
		// The bytes 0x34 and 0x12 arrive low byte first.
		assertEquals(0x1234, b.readUnsignedShortLittleEndian(0));
		assertEquals(0x01020304, b.readInt(0));
		// The bytes 04 03 02 01 read in reverse give 0x01020304.
		assertEquals(0x01020304, b.readIntSwapped(0));
		assertEquals(0xaabbcc, b.readRgb(0));
		assertEquals("hi", b.readString(0));
		byte[] dest = new byte[3];
		// Fills dest[1] and dest[2] with 7 and 8 and leaves dest[0] at zero.
		b.readBytes(dest, 1, 2, 0);
		assertArrayEquals(new byte[] {0, 7, 8}, dest);
		// The offset is 26, the full input, so every reader advanced by exactly its width and no
		// more.
		assertEquals(26, offset(b));
	}

	@Test
	void keyedBytesRoundTripUnderTheSameKey() {
		int[] key = {11, 22, 33, 44};
		// The 300-byte payload is longer than 256, so written values wrap and are compared as i &
		// 0xff.
		BitReader packet = new BitReader(300);
		packet.setKey(key, 0);
		for (int i = 0; i < 300; ++i) {
			packet.writeKeyedByte(i, 0);
		}
		int plain = 0;
		for (int i = 0; i < 300; ++i) {
			plain += (packet.payload[i] & 0xff) == (i & 0xff) ? 1 : 0;
		}
		// A chance match has odds of about 1 in 256 per byte, so allowing fewer than 10 of 300
		// still shows the bytes were not stored plain.
		assertTrue(plain < 10, "bytes are stored keyed");
		packet.offset = 0;
		// Setting the same key again restarts the key stream, so the reads line up byte for byte
		// with the writes.
		packet.setKey(key, 0);
		for (int i = 0; i < 300; ++i) {
			assertEquals(i & 0xff, packet.readKeyedByte(0));
		}
		packet.offset = 0;
		packet.setKey(new int[] {11, 22, 33, 45}, 0);
		int same = 0;
		for (int i = 0; i < 300; ++i) {
			same += packet.readKeyedByte(0) == (i & 0xff) ? 1 : 0;
		}
		assertTrue(same < 10, "another key gives another stream");
		// Every keyed writer and reader steps one byte along the same key stream.
		packet.offset = 0;
		// setKeyAlt for writing and setKeyTwo for reading must start the same stream, and each
		// variant must use exactly one byte of it.
		packet.setKeyAlt(key);
		packet.writeKeyedByteAlt(1);
		packet.writeKeyedByteThree(2);
		packet.writeKeyedByteFour(3);
		packet.writeKeyedByteFive(4);
		packet.writeKeyedByteSix(5);
		packet.writeKeyedByteSeven(6);
		assertEquals(6, offset(packet));
		packet.offset = 0;
		packet.setKeyTwo(key);
		assertEquals(1, packet.readKeyedByteAlt());
		assertEquals(2, packet.readKeyedByteTwo());
		for (int i = 3; i <= 6; ++i) {
			assertEquals(i, packet.readKeyedByte(0));
		}
	}

	@Test
	void bitFieldsCrossByteBoundaries() {
		BitReader packet = new BitReader(5);
		byte[] bytes = {(byte) 0x99, (byte) 0b1011_0110, (byte) 0b0101_1100, (byte) 0b1110_0001, 0x42};
		System.arraycopy(bytes, 0, packet.payload, 0, 5);
		// Skips 0x99, so the bit reads start at bit 8.
		packet.readUnsignedByte(0);
		packet.markPosition(0);
		// The top three bits of 1011_0110.
		assertEquals(0b101, packet.readBits(3, (byte) 0));
		// The low five bits of 1011_0110 followed by all eight bits of 0101_1100.
		assertEquals(0b1_0110_0101_1100, packet.readBits(13, (byte) 0));
		assertEquals(1, packet.readBits(1, (byte) 0));
		// 8 + 3 + 13 + 1 = 25 bits are used; with 5 as the byte length, 40 - 25 = 15 bits remain.
		assertEquals(15, packet.remainingBits(5, 0));
		// Skips the last 7 bits of 1110_0001, so the next byte read is 0x42.
		packet.alignToByte((byte) 0);
		assertEquals(0x42, packet.readUnsignedByte(0));
	}

	static final String TEXT = "the quick brown fox jumps over the lazy dog";

	/** Code lengths for ' ' and a..z: space 3 bits, e..t 5 bits, the rest 6. */
	static byte[] lengths() {
		byte[] lengths = new byte[256];
		// Code lengths: one symbol at 3 bits (1/8), 16 at 5 bits (1/2) and 10 at 6 bits (10/64).
		// The Kraft sum is 50/64, below 1, so a prefix code exists.
		lengths[' '] = 3;
		for (char c = 'a'; c <= 'z'; ++c) {
			lengths[c] = (byte) (c >= 'e' && c <= 't' ? 5 : 6);
		}
		return lengths;
	}

	/** Test-local encoder: a two-byte length, then canonical codes packed most-significant first. */
	static byte[] compress(byte[] lengths, String text) {
		int[] codes = new int[256];
		int code = 0;
		// Codes go to symbols in order of length, then byte value, and the code doubles after each
		// length. Space gets 000, 'e' to 't' get 4 to 19 at 5 bits, and after doubling 20 to 40,
		// 'a' gets 40 and 'z' gets 49 at 6 bits.
		for (int length = 1; length < 32; ++length, code <<= 1) {
			for (int i = 0; i < 256; ++i) {
				if (lengths[i] == length) {
					codes[i] = code++;
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The length is two bytes, big-endian; 40000 spaces give 0x9c40, which still fits.
		out.write(text.length() >> 8);
		out.write(text.length());
		long bits = 0;
		int count = 0;
		for (byte c : text.getBytes(StandardCharsets.ISO_8859_1)) {
			// Old bits shift off the top of the long harmlessly, because each write keeps only the
			// low 8 bits of the shifted value.
			bits = bits << lengths[c] | codes[c];
			for (count += lengths[c]; count >= 8; count -= 8) {
				out.write((int) (bits >> count - 8));
			}
		}
		if (count > 0) {
			// The last partial byte is padded with zero bits on the right.
			out.write((int) (bits << 8 - count));
		}
		// A 0x5a sentinel follows the text, so a later read shows the decoder stopped exactly at
		// the end of its bytes.
		out.write(0x5a);
		return out.toByteArray();
	}

	@Test
	void compressedTextDecodesToTheText() {
		// The decoder is static shared state, so each string test installs it before decoding.
		StringCodec.decoder = new FontHolder(lengths());
		byte[] bytes = compress(lengths(), TEXT);
		ByteBuffer stream = new ByteBuffer(bytes);
		assertEquals(TEXT, StringCodec.readStringCapped(stream));
		assertEquals(0x5a, stream.readUnsignedByte(0));
	}

	@Test
	void everyStringReaderConsumesItsTextAndClampsLongOnes() {
		StringCodec.decoder = new FontHolder(lengths());
		byte[] bytes = compress(lengths(), TEXT);
		ByteBuffer stream = new ByteBuffer(bytes);
		assertEquals(TEXT, StringCodec.readStringFromBuffer(stream));
		assertEquals(0x5a, stream.readUnsignedByte(0));
		stream = new ByteBuffer(bytes);
		assertEquals(TEXT, StringCodec.readStringBounded(stream));
		assertEquals(0x5a, stream.readUnsignedByte(0));
		String spaces = " ".repeat(40000);
		// 40000 spaces encode to 15000 bytes, but the result must stop at 32767 characters.
		assertEquals(32767, StringCodec.readStringCapped(new ByteBuffer(compress(lengths(), spaces))).length());
	}

	static void string(ByteArrayOutputStream out, String s) {
		out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
		out.write(0);
	}

	static void integer(ByteArrayOutputStream out, int v) {
		out.writeBytes(new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
	}

	@Test
	void reflectionTableOfRealClassesResolves() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Three entries follow an int header. Each entry starts with a type byte; the test expects
		// these back as intSizes {1, 3, 4}, followed by the class and member names.
		out.write(3);
		integer(out, 99);
		out.write(1);
		string(out, "java.lang.Integer");
		string(out, "MAX_VALUE");
		integer(out, 5);
		out.write(3);
		string(out, "java.lang.String");
		string(out, "indexOf");
		// One parameter type name, then a chunk of two bytes, 0 and 'x', which the test expects as
		// byteChunks[1][0].
		out.write(1);
		string(out, "int");
		integer(out, 2);
		out.writeBytes(new byte[] {0, 'x'});
		out.write(4);
		string(out, "java.lang.Math");
		string(out, "max");
		out.write(2);
		string(out, "long");
		string(out, "long");
		Resampler.loadReflectionTable(new ByteBuffer(out.toByteArray()), 0, -581344048);
		// The loader appends its ReflectionCache to the shared pool, so the last node is the one
		// just built.
		ReflectionCache cache = (ReflectionCache) MemberLoader.pool.previousNode();
		assertEquals(Integer.class.getDeclaredField("MAX_VALUE"), cache.fields[0]);
		assertEquals(5, cache.intIndexes[0]);
		assertEquals(String.class.getDeclaredMethod("indexOf", int.class), cache.methods[1]);
		assertArrayEquals(new byte[] {0, 'x'}, cache.byteChunks[1][0]);
		assertEquals(Math.class.getDeclaredMethod("max", long.class, long.class), cache.methods[2]);
		assertArrayEquals(new int[] {1, 3, 4}, cache.intSizes);

		ByteArrayOutputStream missing = new ByteArrayOutputStream();
		missing.write(1);
		integer(missing, 0);
		missing.write(0);
		string(missing, "no.such.Type");
		string(missing, "x");
		assertThrows(ClassNotFoundException.class,
				() -> Resampler.loadReflectionTable(new ByteBuffer(missing.toByteArray()), 0, -581344048));
		// The pool's last node is still the earlier cache, so a load that fails on an unknown
		// class adds nothing.
		assertSame(cache, MemberLoader.pool.previousNode());
	}

	@Test
	void listsAddRemoveWalkAndMoveNodes() {
		ObjectPool pool = new ObjectPool();
		ObjectPool other = new ObjectPool();
		assertNull(pool.nextNode());
		assertNull(pool.previousNode());
		assertNull(pool.removeFirst());
		Node a = new Node(), b = new Node(), c = new Node();
		pool.addLast(b);
		pool.addLast(c);
		pool.addFirst(a);
		assertSame(a, pool.nextNode());
		// stepNext continues from the cursor that nextNode set.
		assertSame(b, pool.stepNext());
		assertSame(c, pool.stepNext());
		assertNull(pool.stepNext());
		assertSame(c, pool.previousNode());
		assertSame(b, pool.stepPrevious());
		// Adding b to another pool unlinks it from this one, so only a and c remain here.
		other.addLast(b);
		assertSame(a, pool.removeFirst());
		assertSame(c, pool.removeLast());
		assertNull(pool.removeFirst());
		assertSame(b, other.nextNode());
		assertNull(other.stepNext());

		LinkList list = new LinkList();
		LinkList second = new LinkList();
		assertNull(list.nextNode());
		LinkNode x = new LinkNode(), y = new LinkNode();
		list.addLast(x);
		list.addLast(y);
		// Moving x to a second list unlinks it from the first, the same as with ObjectPool.
		second.addLast(x);
		assertSame(y, list.nextNode());
		assertNull(list.advanceCursor());
		assertSame(x, second.nextNode());

		RingList ring = new RingList();
		RingList ring2 = new RingList();
		assertNull(ring.peekFirst());
		assertNull(ring.removeFirst());
		Stream s = new Stream(), t = new Stream();
		ring.addLast(t);
		ring.addFirst(s);
		ring2.addLast(s);
		assertSame(t, ring.removeFirst());
		assertNull(ring.removeFirst());
		assertSame(s, ring2.peekFirst());
		ring2.clear();
		assertNull(ring2.peekFirst());
	}

	@Test
	void tablesFindByKeyAndCacheDropsLeastRecentlyUsed() {
		EntryTable table = new EntryTable(4);
		Node a = new Node(), b = new Node();
		table.put(a, 3);
		table.put(b, 7);
		assertSame(a, table.get(3));
		assertSame(b, table.get(7));
		assertNull(table.get(11));

		LinkedEntry entry = new LinkedEntry();
		LinkedEntry.table.put(entry, 40);
		// clear unlinks the entry from the static table, so the key no longer finds it.
		entry.clear();
		assertNull(LinkedEntry.table.get(40));

		NodeCache cache = new NodeCache(2);
		Stream s1 = new Stream(), s2 = new Stream(), s3 = new Stream();
		cache.put(s1, 1);
		cache.put(s2, 2);
		// Reading 1 makes s1 the most recent, so the next put beyond the capacity of 2 evicts s2.
		assertSame(s1, cache.get(1));
		cache.put(s3, 3);
		assertNull(cache.get(2));
		assertSame(s1, cache.get(1));
		assertSame(s3, cache.get(3));
		// s3 was read after s1, so s1 is now the least recent and is the one evicted.
		cache.put(s2, 2);
		assertNull(cache.get(1));
		assertSame(s2, cache.get(2));
	}
}
