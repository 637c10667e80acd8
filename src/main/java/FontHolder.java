import java.awt.Font;

/**
 * Holds the loading bar's font, and as an instance decodes compressed text: a canonical prefix
 * code built from one code length per byte value.
 */
public class FontHolder {

	static Font font;

	/** counts[n] is the number of codes n bits long. */
	int[] counts;

	/** The byte values ordered by code length, then by value: the order codes are handed out. */
	int[] symbols = new int[256];

	/**
	 * Builds the decoder from the length in bits of each byte value's code; 0 leaves a value
	 * without a code. Codes are assigned canonically: shorter codes first, equal lengths in
	 * order of the byte value.
	 */
	FontHolder(byte[] codeLengths) {
		int longest = 0;
		for (int i = 0; i < 256; ++i) {
			// The mask reads each length as 0 to 255.
			longest = Math.max(longest, codeLengths[i] & 0xff);
		}
		// counts[0] is never filled, since length 0 means no code.
		counts = new int[longest + 1];
		int index = 0;
		for (int length = 1; length <= longest; ++length) {
			for (int i = 0; i < 256; ++i) {
				if ((codeLengths[i] & 0xff) == length) {
					++counts[length];
					symbols[index++] = i;
				}
			}
		}
	}

	/**
	 * Decodes length bytes into dest from the codes starting at src[srcOffset], reading bits
	 * most-significant first, and returns the number of source bytes consumed.
	 */
	int decode(byte[] src, int srcOffset, byte[] dest, int destOffset, int length, int guard) {
		int bit = srcOffset * 8;
		for (int i = 0; i < length; ++i) {
			// code - first is the code's rank among the codes of the current length.
			int code = 0;
			int first = 0;
			int index = 0;
			for (int bits = 1; ; ++bits) {
				// Appends the next bit, taking each source byte most significant bit first.
				code |= src[bit >> 3] >> 7 - (bit & 7) & 1;
				++bit;
				// The codes of this length run from first to first + counts[bits] - 1.
				if (code - first < counts[bits]) {
					dest[destOffset + i] = (byte) symbols[index + code - first];
					break;
				}
				index += counts[bits];
				// The first code one bit longer. Example: lengths A=1, B=2, C=2 give A=0, B=10,
				// C=11, so "10" decodes to symbols[1], B.
				first = first + counts[bits] << 1;
				code <<= 1;
			}
		}
		// A partly used last byte counts whole. Example: 10 bits from offset 0 consume 2 bytes.
		return (bit + 7) / 8 - srcOffset;
	}
}
