public class RegionView {
	static int chunkY;

	/**
	 * Revalidates the root view: the area of every location of the root group is marked dirty so
	 * it is redrawn. The mode is ignored.
	 */
	static void revalidate(int index, int mode, int guard) {
		// Returns without marking anything when the group is not loaded.
		if (!GroupLoader.load(index, (byte) 2)) {
			return;
		}

		for (LocationInfo location : LocationInfo.groups[index]) {
			if (location != null) {
				// The decoded index must be below 100, the length of rectDirty.
				client.rectDirty[location.index * 1206782899] = true;
			}
		}
	}
}
