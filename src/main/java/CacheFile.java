public class CacheFile {
	CacheFile(DiskStream data, DiskStream index) {
	}
	void write(int key, byte[] data, int length, int guard) {
	}
	byte[] read(int key, int guard) {
		return null;
	}
}
