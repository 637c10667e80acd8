/*
 * Checks sound synthesis, mixing, playback and Vorbis setup decoding against hand-built byte
 * streams. effect lays out a sound effect that SoundEffect reads; the tests turn it into PCM, mix
 * it to bytes, resample it, and play it through an EventPump thread into a raw file. For Vorbis,
 * put and code pack bits into bits, and VorbisStream.setData hands them to the codebook, residue
 * and header readers, which consume them in the order written. JUnit makes a fresh instance for
 * each test method, so bits and bitCount start empty in each Vorbis test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class SoundTest {

	/** A sound effect: channels of {form, hz, volume, duration ms, offset ms}, then the loop in ms. */
	static byte[] effect(int[][] channels, int loopStart, int loopEnd) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Each channel gets two envelopes: the first with form c[0] over hz, the second with form
		// 0 over volume, each with equal start and end, a count of 2 and the shorts 0, 0, 65535,
		// 65535.
		for (int[] c : channels) {
			for (int e = 0; e < 2; ++e) {
				int value = e == 0 ? c[1] : c[2];
				out.writeByte(e == 0 ? c[0] : 0);
				out.writeInt(value);
				out.writeInt(value);
				out.writeByte(2);
				out.writeShort(0);
				out.writeShort(0);
				out.writeShort(65535);
				out.writeShort(65535);
			}
			out.writeShort(c[3]);
			out.writeShort(c[4]);
		}
		// Absent channels out of 10 are single zero bytes, so more than 10 channels give a
		// negative array size and throw.
		out.write(new byte[10 - channels.length]);
		out.writeShort(loopStart);
		out.writeShort(loopEnd);
		return bytes.toByteArray();
	}

	@Test
	void soundEffectSynthesizesToPcmWithLoopTrimsAndResamples() throws IOException {
		SoundEffect fx = new SoundEffect(new ByteBuffer(effect(new int[][] {{2, 440, 16384, 200, 100}}, 100, 300)));
		PcmSound pcm = fx.toAudioStreamA();
		// 6615 samples over 300 ms is 22050 per second, so the 100 ms offset is 2205 silent
		// samples, and the loop also starts there.
		assertEquals(6615, pcm.samples.length);
		assertEquals(2205, pcm.loopStart);
		assertEquals(6615, pcm.loopEnd);
		for (int i = 0; i < 2205; ++i) {
			assertEquals(0, pcm.samples[i]);
		}
		int peak = 0;
		for (byte b : pcm.samples) {
			peak = Math.max(peak, Math.abs(b));
		}
		assertTrue(peak > 50 && peak <= 64, "peak " + peak);

		assertEquals(5, fx.trimLeadingOffset());
		pcm = fx.toAudioStreamA();
		// With the lead trimmed, only the 200 ms tone remains: 4410 samples, all of them looped.
		assertEquals(4410, pcm.samples.length);
		assertEquals(0, pcm.loopStart);
		assertEquals(4410, pcm.loopEnd);
		assertNotEquals(0, pcm.samples[10]);

		assertEquals(14 + 2 * 4410, new Resampler(22050, 44100).resampleBuffer(pcm.samples, 0).length);
	}

	@Test
	void envelopeInterpolatesBetweenBreakpoints() {
		Envelope env = new Envelope();
		// After the count 3, the shorts read as (position, level) pairs (0, 0), (32768, 65535) and
		// (65535, 0): a triangle peaking halfway through the 100 steps.
		env.readPoints(new ByteBuffer(new byte[] {3, 0, 0, 0, 0, (byte) 128, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255, 0, 0}));
		env.reset();
		int[] level = new int[100];
		for (int i = 0; i < 100; ++i) {
			level[i] = env.nextSample(100);
		}
		assertEquals(0, level[0]);
		assertEquals(65535, level[50]);
		assertEquals(0, level[99]);
		assertEquals(32767, level[25], 1);
		assertTrue(level[10] < level[20] && level[60] > level[70]);
	}

	@Test
	void mixerClampsSumsOfChannels() throws IOException {
		// Two channels at volume 32768 sum beyond the byte range, so every sample clamps to 127 or
		// -128, and both extremes must appear.
		byte[] mixed = new SoundEffect(new ByteBuffer(effect(new int[][] {{1, 300, 32768, 100, 0}, {1, 300, 32768, 100, 0}}, 0, 0))).mixToBytes();
		boolean high = false;
		boolean low = false;
		for (byte b : mixed) {
			assertTrue(b == 127 || b == -128, "sample " + b);
			high |= b == 127;
			low |= b == -128;
		}
		assertTrue(high && low);
		// The copies of the mixer take every channel slot too.
		SoundEffect fx = new SoundEffect(new ByteBuffer(effect(new int[][] {{1, 300, 8192, 100, 0}, {1, 300, 8192, 100, 50}}, 0, 0)));
		for (byte[] copy : new byte[][] {fx.mixToBytesB(), fx.mixToBytesC(), fx.mixToBytesD()}) {
			assertArrayEquals(fx.mixToBytes(), copy);
		}
	}

	@Test
	void playerUnderThePumpWritesTheSoundToTheDevice() throws Exception {
		PcmSound pcm = new SoundEffect(new ByteBuffer(effect(new int[][] {{3, 500, 8192, 200, 0}}, 0, 0))).toAudioStreamA();
		// The output is read back from sound.raw in the working directory, so any leftover copy is
		// deleted first.
		Path raw = Path.of("sound.raw");
		Files.deleteIfExists(raw);
		CacheResource player = new CacheResource(new StoreProvider(), 0);
		player.open(null, 1024);
		PcmStream stream = new PcmStream(pcm);
		player.stream = stream;
		EventPump pump = new EventPump();
		pump.target = new EventQueueHolder();
		pump.slots[0] = player;
		Thread thread = new Thread(pump);
		thread.start();
		// Waits up to 500 rounds of 10 ms for the stream to pass its last sample, then 50 ms more,
		// before stopping the pump and joining its thread.
		for (int i = 0; i < 500 && stream.position < pcm.samples.length; ++i) {
			Thread.sleep(10);
		}
		Thread.sleep(50);
		pump.stopped = true;
		thread.join();
		player.close();

		byte[] out = Files.readAllBytes(raw);
		Files.delete(raw);
		// Each 8-bit sample should be the second byte of a 2-byte frame whose first byte is 0; the
		// file holds more than that, so only its prefix is compared.
		byte[] expected = new byte[pcm.samples.length * 2];
		for (int i = 0; i < pcm.samples.length; ++i) {
			expected[2 * i + 1] = pcm.samples[i];
		}
		assertTrue(out.length > expected.length);
		assertArrayEquals(expected, Arrays.copyOf(out, expected.length));
	}

	byte[] bits = new byte[64];
	int bitCount;

	/**
	 * Appends count bits of value, lowest first, filling each byte from bit 0 upward; put(5, 3)
	 * writes 1, 0, 1.
	 */
	void put(int value, int count) {
		for (int i = 0; i < count; ++i, ++bitCount) {
			bits[bitCount >> 3] |= (value >>> i & 1) << (bitCount & 7);
		}
	}

	/** A codeword, its most significant bit first. */
	void code(String word) {
		for (char c : word.toCharArray()) {
			put(c - '0', 1);
		}
	}

	/**
	 * Writes the 24-bit codebook sync pattern, then the dimension count in 16 bits and the entry
	 * count in 24.
	 */
	void bookHeader(int dimensions, int entries) {
		put(0x564342, 24);
		put(dimensions, 16);
		put(entries, 24);
	}

	@Test
	void setupReadsIntoHeaderAndResidueAndFrameAddsVectors() {
		bookHeader(1, 2); // classbook: lengths 1 and 1, no lookup
		put(0, 2);
		put(0, 5);
		put(0, 5);
		put(0, 4);
		bookHeader(2, 4); // ordered: four entries of length 2; lookup 1 over values -1 and 1
		put(1, 1);
		put(1, 5);
		put(4, 3);
		put(1, 4);
		// Floats use the Vorbis packing: mantissa 1 with exponent 788 is 1, or -1 with the sign
		// set, and exponent 789 gives 2. The minimum -1 and delta 2 turn multiplicands 0 and 1
		// into -1 and 1.
		put(0x80000000 | 788 << 21 | 1, 32);
		put(789 << 21 | 1, 32);
		put(0, 4);
		put(0, 1);
		put(0, 1);
		put(1, 1);
		// residue: type 0, 4..12, partitions of 4, two classes from book 0
		put(0, 16);
		put(4, 24);
		put(12, 24);
		put(3, 24);
		put(1, 6);
		put(0, 8);
		// A cascade is 3 low bits, a flag, then 5 high bits when flagged: class 0 gives 1 << 3,
		// pass 3; class 1 gives 1, pass 0; each reads book 1.
		put(0, 3); // class 0: pass 3 only (high bits 1)
		put(1, 1);
		put(1, 5);
		put(1, 3); // class 1: pass 0 only
		put(0, 1);
		put(1, 8);
		put(1, 8);
		// mapping: two submaps, a skipped byte, mux 5, two (skip, first, second) triples
		put(0, 16);
		put(1, 1);
		put(1, 4);
		put(1, 1);
		put(0xff, 8);
		put(0, 2);
		put(5, 4);
		put(0, 8);
		put(3, 8);
		put(7, 8);
		put(0, 8);
		put(4, 8);
		put(9, 8);
		// frame: class 1, entries 1 and 2; class 0; pass 3: entries 3 and 0
		code("1");
		code("01");
		code("10");
		code("0");
		code("11");
		code("00");

		VorbisStream.setData(bits, 0);
		VorbisStream.codebooks = new VorbisCodebook[] {new VorbisCodebook(), new VorbisCodebook()};
		VorbisResidue residue = new VorbisResidue();
		assertEquals(0, residue.interleaveFlag);
		assertEquals(4, residue.residueBegin);
		assertEquals(12, residue.residueEnd);
		assertEquals(4, residue.partitionSize);
		assertEquals(2, residue.classCount);
		int[] map = new int[16];
		Arrays.fill(map, -1);
		map[3] = 1;
		map[8] = 1;
		assertArrayEquals(map, residue.codebookMap);
		BitstreamHeader header = new BitstreamHeader();
		assertEquals(2, header.channels);
		assertEquals(5, header.extraBits);
		assertArrayEquals(new int[] {3, 4}, header.firstFields);
		assertArrayEquals(new int[] {7, 9}, header.secondFields);

		float[] pcm = new float[16];
		Arrays.fill(pcm, 9);
		int frame = VorbisStream.position, bit = VorbisStream.bitOffset;
		residue.decodeFrameA(pcm, 16, false);
		// Type 0 adds each vector with a stride of 2 inside its 4-value partition: (1, -1) then
		// (-1, 1) at 4 give 1, -1, -1, 1. Everything outside 4 to 12 comes back zero, replacing
		// the 9s.
		assertArrayEquals(new float[] {0, 0, 0, 0, 1, -1, -1, 1, 1, -1, 1, -1, 0, 0, 0, 0}, pcm);
		float[] again = new float[16];
		// Rewinding to the frame start makes decodeFrameB read the same bits.
		VorbisStream.position = frame;
		VorbisStream.bitOffset = bit;
		residue.decodeFrameB(again, 16, false);
		assertArrayEquals(pcm, again);
	}

	@Test
	void sparseCodebookSkipsUnusedEntries() {
		bookHeader(2, 5); // lengths 2, unused, 1, unused, 2; lookup 2 in sequence
		put(0, 1);
		put(1, 1);
		put(1, 1);
		put(1, 5);
		put(0, 1);
		put(1, 1);
		put(0, 5);
		put(0, 1);
		put(1, 1);
		put(1, 5);
		put(2, 4);
		put(0, 32);
		put(788 << 21 | 1, 32);
		put(3, 4);
		put(1, 1);
		for (int i = 0; i < 10; ++i) {
			put(i, 4);
		}
		// Codewords go to used entries in order, entry 0 getting 00, entry 2 getting 1 and entry 4
		// getting 01, so these reads yield 2, 4 and entry 0.
		code("1");
		code("01");
		code("00");

		VorbisStream.setData(bits, 0);
		VorbisCodebook book = new VorbisCodebook();
		assertEquals(2, book.readIndex());
		assertEquals(4, book.readIndex());
		assertArrayEquals(new float[] {0, 1}, book.readVector());
		// In sequence mode each value adds the one before it: entry 2's multiplicands 4 and 5 give
		// 4 and 9, and entry 0's give 0 and 1.
		assertArrayEquals(new float[] {4, 9}, book.vectors[2]);
	}
}
