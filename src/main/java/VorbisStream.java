public class VorbisStream {
	static VorbisCodebook[] codebooks;
	static int readBits(int count) {
		return 0;
	}
	static int readBit() {
		return 0;
	}
}
