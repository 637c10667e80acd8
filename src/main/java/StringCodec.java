/**
 * Reads length-prefixed encoded strings from a ByteBuffer. Each reader takes a length from the
 * stream and caps it at 32767. It then has decoder expand that many bytes from the payload at the
 * current offset, advances the offset by the count decoder returns, and converts the bytes with
 * TextUtil.decodeString. The three readers differ only in the byte argument passed to
 * decodeString.
 */
public class StringCodec {

	public static final int lengthLimitBits = 16;

	public static FontHolder decoder;

	StringCodec() throws Throwable {
		throw new Error();
	}

	public static String readStringFromBuffer(ByteBuffer stream) {
		int length = stream.readLength(-489270144);
		// The cap keeps the allocation at 32767 bytes at most, whatever length the stream claims;
		// longer strings come back truncated.
		if(length > 32767) {
			length = 32767;
		}
		byte[] bytes = new byte[length];
		// The offset moves by the number of payload bytes the decoder consumed, which is not
		// necessarily the decoded length.
		stream.offset += StringCodec.decoder.decode(stream.payload, -108028917 * stream.offset, bytes, 0, length, 1830701506) * -165605469;
		return TextUtil.decodeString(bytes, 0, length, (byte)22);
	}

	public static String readStringBounded(ByteBuffer stream) {
		int length = stream.readLength(-489270144);
		if(length > 32767) {
			length = 32767;
		}
		byte[] bytes = new byte[length];
		stream.offset += StringCodec.decoder.decode(stream.payload, -108028917 * stream.offset, bytes, 0, length, 1830701506) * -165605469;
		return TextUtil.decodeString(bytes, 0, length, (byte)112);
	}

	public static String readStringCapped(ByteBuffer stream) {
		int length = stream.readLength(-489270144);
		if(length > 32767) {
			length = 32767;
		}
		byte[] bytes = new byte[length];
		stream.offset += StringCodec.decoder.decode(stream.payload, -108028917 * stream.offset, bytes, 0, length, 1830701506) * -165605469;
		return TextUtil.decodeString(bytes, 0, length, (byte)40);
	}
	
}
