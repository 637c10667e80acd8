public class ConditionEvaluator {
	static int evaluate(LocationInfo location, int condition, int guard) {
		return 0;
	}
}
