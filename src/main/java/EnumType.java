public enum EnumType {
	FIRST(0), SECOND(1), THIRD(2);

	/** Stored encoded; read as id * 392103401. */
	final int id;

	EnumType(int id) {
		// Stored times -989978023; reading times 392103401 gives back 0, 1 or 2.
		this.id = id * -989978023;
	}
}
