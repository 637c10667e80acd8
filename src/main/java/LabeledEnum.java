/**
 * A fixed set of labelled instances, each built once in the static initializer. Each stores a rank
 * derived from its id and a label that toString returns.
 */
public class LabeledEnum {

	static final LabeledEnum kindFive;

	static final LabeledEnum kindOne;

	static final LabeledEnum kindTwo;

	static final LabeledEnum kindThree;

	public static final LabeledEnum allKinds;

	static final LabeledEnum kindSeven;

	static final LabeledEnum kindZero;

	final String label;

	public final int rank;
	
	/**
	 * kindDefault is initialized in its own declaration, which runs before the static block. That
	 * ordering lets the block place it in the allKinds member array.
	 */
	public static final LabeledEnum kindDefault = new LabeledEnum(3, 0, "", "");

	static ResourceCache pendingCache;

	static {
		kindOne = new LabeledEnum(1, 1, "", "");
		kindTwo = new LabeledEnum(2, 2, "", "");
		kindThree = new LabeledEnum(6, 3, "", "");
		kindZero = new LabeledEnum(0, 4, "", "");
		kindSeven = new LabeledEnum(7, 5, "", "");
		kindFive = new LabeledEnum(5, 6, "", "");
		allKinds = new LabeledEnum(4, -1, "", "", true, new LabeledEnum[] {
			kindDefault, kindOne, kindTwo, kindZero, kindThree
		});
	}

	LabeledEnum(int id, int index, String name, String label, boolean grouped, LabeledEnum[] members) {
		this.rank = id * -1968756935;
		this.label = label;
	}

	@Override
	public String toString() {
		// Returns the label argument given at construction, not the name argument.
		return this.label;
	}

	LabeledEnum(int id, int index, String name, String label) {
		this.rank = id * -1968756935;
		this.label = label;
	}

}
