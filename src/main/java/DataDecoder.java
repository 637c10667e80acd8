public class DataDecoder {
	static void decode(byte[] data, int guard) {
	}
}
