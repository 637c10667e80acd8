import java.nio.charset.StandardCharsets;

public class TextUtil {

	/**
	 * The bytes as Latin-1 characters, one character per byte.
	 */
	static String decodeString(byte[] bytes, int offset, int length, byte guard) {
		// Every byte maps to one char 0 to 255, so the result has exactly length chars and no
		// input fails to decode.
		return new String(bytes, offset, length, StandardCharsets.ISO_8859_1);
	}
}
