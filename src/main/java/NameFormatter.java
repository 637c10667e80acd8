public class NameFormatter {
	/**
	 * The one form names are compared in: underscores and blanks folded to single spaces, ends
	 * trimmed, lower case. Every format value gives this form; null stays null.
	 */
	static String format(String name, int format, byte guard) {
		if (name == null) {
			return null;
		}

		// \s matches ASCII whitespace only, and lower-casing follows the default locale.
		return name.replaceAll("[_\\s]+", " ").trim().toLowerCase();
	}
}
