public class NameIndex extends Stream {

	public boolean isMember(int id, int mode) {
		return members[id].member;
	}

	public static final int sizeLimit = 75;
	static int loadCounter;
	static CacheSlot[] slotArray;
	ConfigEntry[] members;
	static int openCounter;

	/**
	 * Sizes the member table from the group's file count and keeps one entry per file id. Each
	 * file starts with a 16-bit header; the file is a member when that header is non-zero, and a
	 * file shorter than the header is not one.
	 */
	public NameIndex(Archive archive, Archive fallback, int groupId, boolean strict) {
		members = new ConfigEntry[archive.fileCount(groupId, 2026565076)];
		int[] fileIds = archive.fileIds(groupId, 1659007447);
		int index = 0;
		while (index < fileIds.length) {
			byte[] data = archive.getData(groupId, fileIds[index], 1414443419);
			ConfigEntry entry = members[fileIds[index]] = new ConfigEntry();
			// First two bytes form a big-endian unsigned 16-bit value, for example bytes 0x01 0x02
			// give 258.
			int value = data.length < 2 ? 0 : (data[0] & 0xff) << 8 | data[1] & 0xff;
			entry.member = value != 0;
			++index;
		}
	}

	/**
	 * Polynomial hash with multiplier 31, written as (hash << 5) - hash; overflow wraps silently,
	 * and an empty text gives 0.
	 */
	public static int hashName(CharSequence text, int guard) {
		int length = text.length();
		int hash = 0;
		for (int i = 0; i < length; ++i) {
			if (guard == -503497845) {
				throw new IllegalStateException();
			}
			hash = (hash << 5) - hash + CharHasher.hash(text.charAt(i), 704782057);
		}
		return hash;
	}

}
