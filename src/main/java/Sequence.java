/**
 * An animation, file id of group 12 in MapRegion.archive, cached by id (DataLoader.loadSequence).
 */
public class Sequence extends ActorData {
	static NodeCache cache = new NodeCache(64);
	/**
	 * Empty until opcode 1, so a sequence without frames has zero-length arrays, never null ones.
	 */
	int[] frameIds = new int[0];
	int[] frameLengths = new int[0];
	/**
	 * Frames stepped back on running past the end. frameStep * -431223827 is the step in the
	 * encoding of Projectile's frameIndex (read as frameIndex * 1941369657), which subtracts it.
	 */
	int frameStep;
	/** Read as priority * 1115995267. */
	int priority;
	/** On the same sequence sent again: 1 restarts, 2 clears the loop count; read as replayMode * 1221860741. */
	int replayMode;

	/**
	 * Opcodes until 0: 1 frame count (unsigned short), then each frame's id and length; 2 frame
	 * step, 3 priority, 4 replay mode, 5 walk cost, 6 swim cost. Values are ints.
	 */
	void decode(ByteBuffer buffer) {
		// Opcodes other than 0 to 6 consume no bytes, so the next byte is read as the next opcode.
		while (true) {
			int opcode = buffer.readOpcode(0);
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				int count = buffer.readUnsignedShort(0);
				// A repeated opcode 1 replaces the frames; it does not append.
				frameIds = new int[count];
				frameLengths = new int[count];
				for (int i = 0; i < count; ++i) {
					frameIds[i] = buffer.readValue(0);
					frameLengths[i] = buffer.readValue(0);
				}
			} else if (opcode == 2) {
				// Each value is stored multiplied by the inverse of its read factor; both factors
				// must change together.
				frameStep = buffer.readValue(0) * 1344876557;
			} else if (opcode == 3) {
				priority = buffer.readValue(0) * 1100378667;
			} else if (opcode == 4) {
				replayMode = buffer.readValue(0) * 225268557;
			} else if (opcode == 5) {
				walkCost = buffer.readValue(0) * 769382127;
			} else if (opcode == 6) {
				swimCost = buffer.readValue(0) * -811231811;
			}
		}
	}
}
