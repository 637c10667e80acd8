/**
 * The key stream of the keyed packet bytes: Bob Jenkins' public-domain ISAAC generator seeded
 * with the key, so the same key always gives the same sequence.
 */
public class KeyCipher {

	int[] results = new int[256];

	int[] memory = new int[256];

	int remaining;

	int a;

	int b;

	int c;

	KeyCipher(int[] key) {
		// Keys over 256 ints are cut; a shorter key leaves the rest of the seed zero.
		System.arraycopy(key, 0, results, 0, Math.min(key.length, 256));
		int[] s = new int[8];
		java.util.Arrays.fill(s, 0x9e3779b9);
		for (int i = 0; i < 4; ++i) {
			mix(s);
		}
		// The second pass mixes memory again so every word depends on the whole key.
		for (int pass = 0; pass < 2; ++pass) {
			int[] seed = pass == 0 ? results : memory;
			for (int i = 0; i < 256; i += 8) {
				for (int j = 0; j < 8; ++j) {
					s[j] += seed[i + j];
				}
				mix(s);
				System.arraycopy(s, 0, memory, i, 8);
			}
		}
		// This overwrites the seed in results with the first batch.
		generate();
		remaining = 256;
	}

	static void mix(int[] s) {
		s[0] ^= s[1] << 11; s[3] += s[0]; s[1] += s[2];
		s[1] ^= s[2] >>> 2; s[4] += s[1]; s[2] += s[3];
		s[2] ^= s[3] << 8; s[5] += s[2]; s[3] += s[4];
		s[3] ^= s[4] >>> 16; s[6] += s[3]; s[4] += s[5];
		s[4] ^= s[5] << 10; s[7] += s[4]; s[5] += s[6];
		s[5] ^= s[6] >>> 4; s[0] += s[5]; s[6] += s[7];
		s[6] ^= s[7] << 8; s[1] += s[6]; s[7] += s[0];
		s[7] ^= s[0] >>> 9; s[2] += s[7]; s[0] += s[1];
	}

	/**
	 * Fills results with the next 256 values.
	 */
	void generate() {
		// c counts batches, so b differs on every batch.
		b += ++c;
		for (int i = 0; i < 256; ++i) {
			int x = memory[i];
			switch (i & 3) {
				case 0: a ^= a << 13; break;
				case 1: a ^= a >>> 6; break;
				case 2: a ^= a << 2; break;
				default: a ^= a >>> 16; break;
			}
			// Addition binds before &, so this reads the word half the array away.
			a += memory[i + 128 & 255];
			int y = memory[i] = memory[x >>> 2 & 255] + a + b;
			results[i] = b = memory[y >>> 10 & 255] + x;
		}
	}

	/**
	 * The next value of the stream; each batch of 256 is handed out from its last entry down.
	 */
	int nextKey(short guard) {
		if (remaining == 0) {
			generate();
			remaining = 256;
		}
		// Pre-decrement hands out index 255 first and index 0 last.
		return results[--remaining];
	}
}
