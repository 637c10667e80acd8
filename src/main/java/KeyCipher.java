public class KeyCipher {
	KeyCipher(int[] key) {
	}
	int nextKey(short guard) {
		return 0;
	}
}
