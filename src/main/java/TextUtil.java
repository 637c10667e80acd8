public class TextUtil {
	static String decodeString(byte[] bytes, int offset, int length, byte guard) {
		return null;
	}
}
