/**
 * A graphic, file id of group 13 in MapRegion.archive, cached by id: a model and the sequence
 * that animates it.
 */
public class SpotAnimation extends Stream {
	static NodeCache cache = new NodeCache(64);
	/** -1 for none; read as sequenceId * -1691381145. */
	int sequenceId = 1638962857;
	Model model;

	/**
	 * The cached graphic, else the decoded one; an absent file gives an undecoded default.
	 */
	static SpotAnimation get(int id, int guard) {
		SpotAnimation animation = (SpotAnimation) cache.get(id);
		if (animation != null) {
			return animation;
		}
		animation = new SpotAnimation();
		byte[] data = MapRegion.archive.getData(13, id, 0);
		if (data != null) {
			animation.decode(new ByteBuffer(data));
		}
		// Cached even when the file is absent, so later calls for that id get the same default
		// without a new read.
		cache.put(animation, id);
		return animation;
	}

	/**
	 * Opcodes until 0: 1 model (vertex count as an unsigned short, then each vertex's x, y and z
	 * as ints), 2 sequence id (an int).
	 */
	void decode(ByteBuffer buffer) {
		while (true) {
			int opcode = buffer.readOpcode(0);
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				int count = buffer.readUnsignedShort(0);
				// A repeated opcode 1 replaces the model.
				model = new Model(new int[count], new int[count], new int[count]);
				for (int i = 0; i < count; ++i) {
					model.verticesX[i] = buffer.readValue(0);
					model.verticesY[i] = buffer.readValue(0);
					model.verticesZ[i] = buffer.readValue(0);
				}
			} else if (opcode == 2) {
				// Stored multiplied by the inverse of the read factor; the two factors must change
				// together.
				sequenceId = buffer.readValue(0) * -1638962857;
			}
		}
	}

	/**
	 * A copy of the model to transform, or null without one. Frames carry no transforms of their
	 * own here, so every frame gives the same model.
	 */
	Model getModel(int frame, int guard) {
		if (model == null) {
			return null;
		}
		// The vertex arrays are cloned so transforming the copy leaves the cached model untouched;
		// frame and guard are unused.
		return new Model(model.verticesX.clone(), model.verticesY.clone(), model.verticesZ.clone());
	}
}
