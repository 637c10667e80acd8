/**
 * The shared bit reader of the Vorbis setup: bits are taken from the bytes handed in, least
 * significant bit of each byte first, and values are assembled least significant bit first.
 */
public class VorbisStream {
	static VorbisCodebook[] codebooks;
	static byte[] data;
	static int position;
	static int bitOffset;

	/** Starts reading at the given byte of the data. */
	static void setData(byte[] bytes, int offset) {
		data = bytes;
		position = offset;
		bitOffset = 0;
	}

	static int readBits(int count) {
		int value = 0;
		for (int i = 0; i < count; ++i) {
			// The first bit read becomes bit 0 of the value.
			value |= readBit() << i;
		}
		return value;
	}

	static int readBit() {
		// Reading past the end of data throws ArrayIndexOutOfBoundsException.
		int bit = data[position] >> bitOffset & 1;
		if (++bitOffset == 8) {
			bitOffset = 0;
			++position;
		}
		return bit;
	}
}
