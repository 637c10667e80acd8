public class VorbisCodebook {
	int dimensions;
	int readIndex() {
		return 0;
	}
	float[] readVector() {
		return null;
	}
}
