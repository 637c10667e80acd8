/**
 * An actor definition, file id of group 9 in MapRegion.archive, cached by id.
 */
public class NpcDefinitions extends Stream {
	static NodeCache cache = new NodeCache(64);
	/** Read as id * 251299789. */
	int id;
	/** In tiles; read as size * -550578027 * -7254951, so one tile is stored as -1489126139. */
	int size = -1489126139;
	/** Sequence ids, -1 when absent. */
	int idleSequence = -1, turnLeftSequence = -1, turnRightSequence = -1, walkSequence = -1, walkBackSequence = -1,
			walkLeftSequence = -1, walkRightSequence = -1, runSequence = -1;
	boolean canMove = true;

	/**
	 * The cached definition, else the decoded one; an absent file gives an undecoded default.
	 */
	static NpcDefinitions get(int id, int guard) {
		NpcDefinitions definition = (NpcDefinitions) cache.get(id);
		if (definition != null) {
			return definition;
		}
		definition = new NpcDefinitions();
		// The id is stored encoded; the lookup key stays plain.
		definition.id = id * -281166587;
		byte[] data = MapRegion.archive.getData(9, id, 0);
		if (data != null) {
			definition.decode(new ByteBuffer(data));
		}
		// Absent definitions are cached as defaults, so the archive is not asked again until
		// eviction.
		cache.put(definition, id);
		return definition;
	}

	/**
	 * Opcodes until 0: 1 size in tiles, 2 to 9 the idle, turn left, turn right, walk, walk back,
	 * walk left, walk right and run sequences (each an int), 10 cannot move.
	 */
	void decode(ByteBuffer buffer) {
		while (true) {
			// An opcode above 10 takes no bytes, so the next byte is read as an opcode.
			int opcode = buffer.readOpcode(0);
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				// Multiplied into the stored form that the size field comment decodes.
				size = buffer.readValue(0) * -1489126139;
			} else if (opcode == 2) {
				// Each sequence id is a full 4-byte int; -1 still means absent.
				idleSequence = buffer.readValue(0);
			} else if (opcode == 3) {
				turnLeftSequence = buffer.readValue(0);
			} else if (opcode == 4) {
				turnRightSequence = buffer.readValue(0);
			} else if (opcode == 5) {
				walkSequence = buffer.readValue(0);
			} else if (opcode == 6) {
				walkBackSequence = buffer.readValue(0);
			} else if (opcode == 7) {
				walkLeftSequence = buffer.readValue(0);
			} else if (opcode == 8) {
				walkRightSequence = buffer.readValue(0);
			} else if (opcode == 9) {
				runSequence = buffer.readValue(0);
			} else if (opcode == 10) {
				// A flag opcode: it reads no bytes.
				canMove = false;
			}
		}
	}
}
