public class Locations {
	/**
	 * The location with the id group << 16 | file, loading its group first; null when the group
	 * or the file is absent.
	 */
	static LocationInfo lookup(int id, int guard) {
		// Example: id 0x20005 is group 2, file 5.
		int group = id >> 16;
		int file = id & 0xffff;
		if (!GroupLoader.load(group, (byte) 2)) {
			return null;
		}

		LocationInfo[] locations = LocationInfo.groups[group];
		// A file past the group's count gives null.
		return file < locations.length ? locations[file] : null;
	}
}
