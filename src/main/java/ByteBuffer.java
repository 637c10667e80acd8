import java.nio.charset.StandardCharsets;

/**
 * A byte array read from a position that advances past what each reader takes. The position is
 * stored encoded: it is read as offset * -108028917.
 */
public class ByteBuffer {

	public byte[] payload;

	public int offset;

	public ByteBuffer(int size) {
		this.payload = new byte[size];
		this.offset = 0;
	}

	public ByteBuffer(byte[] payload) {
		this.payload = payload;
		this.offset = 0;
	}

	public int readUnsignedByte(int guard) {
		// Adding -165605469 moves the position one byte on; the byte taken sits just before the
		// new position.
		return this.payload[(this.offset += -165605469) * -108028917 - 1] & 0xff;
	}

	public int readUnsignedByteNegated(int guard) {
		// The stored byte holds the negated value.
		return -this.payload[(this.offset += -165605469) * -108028917 - 1] & 0xff;
	}

	public int readUnsignedByteAdded(int guard) {
		// Example: a stored 0x85 reads as 5.
		return this.payload[(this.offset += -165605469) * -108028917 - 1] - 128 & 0xff;
	}

	public int readUnsignedByteSubtracted(int guard) {
		// The stored byte holds 128 minus the value.
		return 128 - this.payload[(this.offset += -165605469) * -108028917 - 1] & 0xff;
	}

	/**
	 * Big-endian: the high byte comes first.
	 */
	public int readUnsignedShort(int guard) {
		// Java evaluates the left operand first, so the first byte read becomes the high byte.
		return this.readUnsignedByte(guard) << 8 | this.readUnsignedByte(guard);
	}

	/**
	 * Big-endian with the low byte stored plus 128.
	 */
	public int readUnsignedShortAdded(int guard) {
		return this.readUnsignedByte(guard) << 8 | this.readUnsignedByteAdded(guard);
	}

	public int readUnsignedShortLittleEndian(int guard) {
		return this.readUnsignedByte(guard) | this.readUnsignedByte(guard) << 8;
	}

	public int readInt(int guard) {
		return this.readUnsignedShort(guard) << 16 | this.readUnsignedShort(guard);
	}

	/**
	 * The int with its byte order reversed: the lowest byte comes first.
	 */
	public int readIntSwapped(int guard) {
		// Example: bytes 78 56 34 12 read as 0x12345678.
		return this.readUnsignedShortLittleEndian(guard) | this.readUnsignedShortLittleEndian(guard) << 16;
	}

	/**
	 * Three bytes, red first, packed as 0xRRGGBB.
	 */
	public int readRgb(int guard) {
		// The first byte is red; the short after it is green then blue.
		return this.readUnsignedByte(guard) << 16 | this.readUnsignedShort(guard);
	}

	/**
	 * The opcode of an opcode-listed field; zero ends the list.
	 */
	public int readOpcode(int guard) {
		return this.readUnsignedByte(guard);
	}

	/**
	 * The value of a field or table entry, a big-endian int.
	 */
	public int readValue(int guard) {
		return this.readInt(guard);
	}

	/**
	 * The decoded length that precedes a compressed text.
	 */
	public int readLength(int guard) {
		return this.readUnsignedShort(guard);
	}

	/**
	 * Latin-1 characters up to a zero terminator, which is consumed.
	 */
	public String readString(int guard) {
		int start = this.offset * -108028917;
		// Steps past the terminator too. Without a zero the read runs off the array and throws.
		while (this.payload[(this.offset += -165605469) * -108028917 - 1] != 0) {
		}
		// The length excludes the terminator.
		return new String(this.payload, start, this.offset * -108028917 - start - 1, StandardCharsets.ISO_8859_1);
	}

	public String readName(int guard) {
		return this.readString(guard);
	}

	public void readBytes(byte[] dest, int destOffset, int length, int guard) {
		// Throws when fewer than length bytes remain after the position.
		System.arraycopy(this.payload, this.offset * -108028917, dest, destOffset, length);
		this.offset += length * -165605469;
	}
}
