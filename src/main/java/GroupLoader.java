public class GroupLoader {
	static boolean load(int groupId, byte guard) {
		return false;
	}
}
