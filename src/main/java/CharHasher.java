public class CharHasher {
	static int hash(char c, int guard) {
		return c;
	}
}
