/**
 * The value a character adds to a name hash: names hash the same whatever their letter case.
 */
public class CharHasher {

	static int hash(char c, int guard) {
		// Folds case through Character, so letters beyond ASCII fold too.
		return Character.toLowerCase(c);
	}
}
