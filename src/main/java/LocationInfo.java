/**
 * One location of an interface group: its varp conditions, interaction settings and the tracked
 * area it marks, decoded from its file in the group by an opcode list.
 */
public class LocationInfo extends Stream {
	/** The loaded groups by group id, each holding its locations by file id. */
	static LocationInfo[][] groups = new LocationInfo[256][];
	int[] comparisonTypes;
	int[] comparisonValues;
	/** The varp that each condition compares. */
	int[] comparisonVarps;
	int animationFrame, animationFrameCycle, interactType, plane, index;
	boolean enabled;

	/**
	 * Reads fields until a zero opcode: 1 the conditions (a count, then type, varp and value of
	 * each), 2 the interact type, 3 enabled, 4 the plane, 5 the tracked index.
	 */
	void decode(ByteBuffer buffer) {
		while (true) {
			int opcode = buffer.readOpcode(2000280152);
			// Data that ends without a zero opcode throws.
			if (opcode == 0) {
				return;
			}

			// An opcode outside 1 to 5 takes no bytes; the next byte is read as an opcode.
			if (opcode == 1) {
				// A count of 0 gives empty arrays. Without opcode 1 they stay null.
				int count = buffer.readUnsignedByte(0);
				comparisonTypes = new int[count];
				comparisonVarps = new int[count];
				comparisonValues = new int[count];
				for (int i = 0; i < count; ++i) {
					comparisonTypes[i] = buffer.readUnsignedByte(0);
					comparisonVarps[i] = buffer.readUnsignedShort(0);
					comparisonValues[i] = buffer.readValue(0);
				}
			} else if (opcode == 2) {
				// Stored encoded, as are plane and index below.
				interactType = buffer.readUnsignedByte(0) * 60210581;
			} else if (opcode == 3) {
				// A flag opcode: it reads no bytes.
				enabled = true;
			} else if (opcode == 4) {
				plane = buffer.readUnsignedByte(0) * -642582343;
			} else if (opcode == 5) {
				index = buffer.readUnsignedByte(0) * 1623825275;
			}
		}
	}
}
