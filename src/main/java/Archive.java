public class Archive {
	Archive(CacheFile cache) {
	}
	int fileCount(int group, int guard) {
		return 0;
	}
	int[] fileIds(int group, int guard) {
		return null;
	}
	byte[] getData(int group, int file, int guard) {
		return null;
	}
	int getGroupId(String name, int guard) {
		return -1;
	}
	int getFileId(int group, String name, int guard) {
		return -1;
	}
}
