/**
 * Holds a named entry with a short size code and a creation timestamp. Two static helpers use no
 * instance state: one loads a named file from an archive group and returns a slot, and the other
 * checks a name against the friend list and the local player.
 */
public class FileEntry extends EntryNode {

	public static CacheSlot lookupEntry(Archive archive, String groupName, String fileName, byte arg) {
		int index = archive.getGroupId(groupName, 1158832557);
		CacheSlot slot;
		// Group and file ids are both resolved by name. If loadArchiveInto reports failure the
		// result is null; otherwise a slot comes from SlotManager.
		if (!EntityUtil.loadArchiveInto(archive, index, archive.getFileId(index, fileName, -249814964), 1116937303)) {
			slot = null;
		} else {
			slot = SlotManager.acquire((byte) -47);
		}

		return slot;
	}

	static final int VERSION = 3;
	String name;
	/**
	 * Taken once per instance from Clock.now divided by 1000.
	 */
	int timestamp = (int) (Clock.now(-238633492) / 1000L) * 873121161;
	short sizeCode;

	static boolean isFriend(String name, int guard) {
		if (name == null) {
			if (guard == -1843432751) {
				throw new IllegalStateException();
			} else {
				return false;
			}
		} else {
			// Both sides pass through NameFormatter with client.nameFormat and are compared
			// ignoring case.
			String friendName = NameFormatter.format(name, client.nameFormat, (byte) -12);

			for (int i = 0; i < client.friendCount * 1362559525; i++) {
				if (guard == -1843432751) {
					throw new IllegalStateException();
				}

				if (friendName.equalsIgnoreCase(NameFormatter.format(client.friends[i].name, client.nameFormat, (byte) 97))) {
					if (guard == -1843432751) {
						throw new IllegalStateException();
					}

					return true;
				}
			}

			// The local player's own name counts too, compared in the same formatted form.
			if (friendName.equalsIgnoreCase(NameFormatter.format(Player.localPlayer.name, client.nameFormat, (byte) -84))) {
				if (guard == -1843432751) {
					throw new IllegalStateException();
				}

				return true;
			} else {
				return false;
			}
		}
	}

	public static final int PANEL_WIDTH = 189;
	public static final int ICON_ID = 207;
	public static final int LIST_SIZE = 133;
	public static final int ROW_HEIGHT = 36;

	FileEntry(String name, int sizeCode) {
		this.name = name;
		// The cast keeps only the low 16 bits, so a size code of 40000 is stored as -25536.
		this.sizeCode = (short) sizeCode;
	}
}
