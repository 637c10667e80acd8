/**
 * A codebook of the Vorbis I setup header, read from VorbisStream: entries with Huffman codewords
 * and, for lookup types 1 and 2, the vector of values each entry stands for.
 */
public class VorbisCodebook {
	int dimensions;
	int[] lengths;
	/** Decoding tree: tree[2 * node + bit] is the next node, or ~entry at a leaf. */
	int[] tree;
	float[][] vectors;

	VorbisCodebook() {
		VorbisStream.readBits(24); // sync pattern 0x564342
		dimensions = VorbisStream.readBits(16);
		int entries = VorbisStream.readBits(24);
		lengths = new int[entries];
		if (VorbisStream.readBit() == 0) {
			boolean sparse = VorbisStream.readBit() != 0;
			for (int i = 0; i < entries; ++i) {
				// A sparse book flags each entry; an unused one keeps length 0.
				if (!sparse || VorbisStream.readBit() != 0) {
					lengths[i] = VorbisStream.readBits(5) + 1;
				}
			}
		} else {
			int length = VorbisStream.readBits(5) + 1;
			// Runs of rising length: each count takes as many bits as the entries left need; e.g.
			// 5 left gives 3 bits.
			for (int current = 0; current < entries; ++length) {
				int count = VorbisStream.readBits(32 - Integer.numberOfLeadingZeros(entries - current));
				for (int i = 0; i < count; ++i) {
					lengths[current++] = length;
				}
			}
		}
		int lookupType = VorbisStream.readBits(4);
		if (lookupType != 0) {
			float minimum = unpackFloat(VorbisStream.readBits(32));
			float delta = unpackFloat(VorbisStream.readBits(32));
			int valueBits = VorbisStream.readBits(4) + 1;
			boolean sequence = VorbisStream.readBit() != 0;
			// Type 2 stores one value per dimension of every entry; type 1 shares a smaller set of
			// values.
			int lookupValues = lookupType == 1 ? lookup1Values(entries) : entries * dimensions;
			int[] multiplicands = new int[lookupValues];
			for (int i = 0; i < lookupValues; ++i) {
				multiplicands[i] = VorbisStream.readBits(valueBits);
			}
			vectors = new float[entries][dimensions];
			for (int entry = 0; entry < entries; ++entry) {
				float last = 0;
				int divisor = 1;
				for (int d = 0; d < dimensions; ++d) {
					// Type 1 spreads the entry number over the values as base-lookupValues digits.
					int offset = lookupType == 1 ? entry / divisor % lookupValues : entry * dimensions + d;
					// With sequence set, each value adds the one before it in the same vector.
					float value = multiplicands[offset] * delta + minimum + last;
					vectors[entry][d] = value;
					if (sequence) {
						last = value;
					}
					divisor *= lookupValues;
				}
			}
		}
		buildTree();
	}

	/**
	 * Gives each used entry, in order, the lowest free codeword of its length (the Vorbis I rule),
	 * and files it in the decoding tree.
	 */
	void buildTree() {
		// Each entry adds at most length - 1 nodes below the root, two slots each, so 2 + 2 * the
		// sum of lengths is enough.
		int size = 2;
		for (int length : lengths) {
			size += 2 * length;
		}
		tree = new int[size];
		int nodes = 1;
		int[] marker = new int[33];
		for (int i = 0; i < lengths.length; ++i) {
			int length = lengths[i];
			// Unused entries get no codeword and no leaf.
			if (length == 0) {
				continue;
			}
			// marker[j] holds the lowest free codeword of length j; taking one moves on the
			// markers its prefix touched.
			int code = marker[length];
			for (int j = length; j > 0; --j) {
				if ((marker[j] & 1) != 0) {
					marker[j] = j == 1 ? marker[1] + 1 : marker[j - 1] << 1;
					break;
				}
				++marker[j];
			}
			int entry = code;
			// Longer lengths whose free codeword hung under the one just taken move under the new
			// free prefix.
			for (int j = length + 1; j < 33 && marker[j] >>> 1 == entry; ++j) {
				entry = marker[j];
				marker[j] = marker[j - 1] << 1;
			}
			int node = 0;
			// Walks the bits from the most significant, creating inner nodes. Node 0 is the root
			// and never a child, so 0 in a slot means empty.
			for (int b = length - 1; b > 0; --b) {
				int slot = 2 * node + (code >>> b & 1);
				if (tree[slot] == 0) {
					tree[slot] = nodes++;
				}
				node = tree[slot];
			}
			// The leaf is stored as ~i, which is always negative, so readIndex can tell it from
			// node numbers. A length of 1 puts it straight under the root.
			tree[2 * node + (code & 1)] = ~i;
		}
	}

	/** Reads one codeword, its first bit the most significant, and returns its entry. */
	int readIndex() {
		int node = 0;
		while (true) {
			node = tree[2 * node + VorbisStream.readBit()];
			if (node < 0) {
				return ~node;
			}
		}
	}

	float[] readVector() {
		return vectors[readIndex()];
	}

	/** The largest r with r to the power of dimensions at most entries. */
	int lookup1Values(int entries) {
		// Math.pow may round either way, so the loops correct by one; e.g. 27 entries in 3
		// dimensions give 3.
		int r = (int) Math.pow(entries, 1.0 / dimensions);
		while (Math.pow(r + 1, dimensions) <= entries) {
			++r;
		}
		while (Math.pow(r, dimensions) > entries) {
			--r;
		}
		return r;
	}

	static float unpackFloat(int bits) {
		// 21-bit mantissa, sign in bit 31 and a 10-bit exponent biased by 788; e.g. exponent 788
		// and mantissa 3 give 3.0.
		int mantissa = bits & 0x1fffff;
		if (bits < 0) {
			mantissa = -mantissa;
		}
		return (float) Math.scalb((double) mantissa, (bits >>> 21 & 0x3ff) - 788);
	}
}
