public class GroupLoader {
	/**
	 * Decodes the files of the interface group, numbered from 0, into LocationInfo.groups[groupId],
	 * one location per file. True when the group is loaded, also when it already was; false when
	 * the archive has no files for it.
	 */
	static boolean load(int groupId, byte guard) {
		// A loaded group is never read again. Group ids must be below 256.
		if (LocationInfo.groups[groupId] != null) {
			return true;
		}

		int count = GameUtil.archive.fileCount(groupId, 0);
		if (count == 0) {
			return false;
		}

		LocationInfo[] locations = new LocationInfo[count];
		for (int file = 0; file < count; ++file) {
			byte[] data = GameUtil.archive.getData(groupId, file, -203071550);
			// A missing file leaves its slot null, so lookups of it give null.
			if (data != null) {
				locations[file] = new LocationInfo();
				locations[file].decode(new ByteBuffer(data));
			}
		}

		// The group is filed only after every file has decoded.
		LocationInfo.groups[groupId] = locations;
		return true;
	}
}
