public class ConditionEvaluator {
	/** The current varp values that the conditions of the locations compare. */
	static int[] varps = new int[2000];

	/**
	 * The current value of the varp that the location's condition compares.
	 */
	static int evaluate(LocationInfo location, int condition, int guard) {
		// The location must have conditions and a varp id below 2000, or this throws.
		return varps[location.comparisonVarps[condition]];
	}
}
