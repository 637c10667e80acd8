/**
 * Checks the variable conditions attached to a LocationInfo and resets animation state for a group
 * of loaded entries. checkVarpConditions evaluates each condition through ConditionEvaluator and
 * compares the result with the stored limit. resetVarpState loads a group through GroupLoader and
 * rewinds the animation of every entry in it.
 */
public class VarpConditions extends Node {

	static LookupTable varpCache;
	
	int index;

	static int baseX;

	int value;

	boolean active = false;

	static final int maxLimit = 400;

	static AppletHost tracker;

	static final int bufferSize = 128;

	static final int NONE = 0;

	static int updateCount;

	public static final int FLAG_MASK = 64;

	public static final int ruleCode = 213;

	/**
	 * Returns false when there are no comparison types, and true for an empty array. Type 2 passes
	 * only when current < limit, type 3 only when current > limit, type 4 only when the two
	 * differ, and any other type only on equality. The first failing condition ends the check; for
	 * example, type 2 with limit 5 and current 5 returns false.
	 */
	static final boolean checkVarpConditions(LocationInfo location, int guard) {
		if (null == location.comparisonTypes) {
			if(guard <= -2104067420){
				throw new IllegalStateException();
			}
			
			return false;
		}

		for (int cond = 0; cond < location.comparisonTypes.length; ++cond) {
			if(guard <= -2104067420){
				throw new IllegalStateException();
			}
			int current = ConditionEvaluator.evaluate(location, cond, -1896117013);
			int limit = location.comparisonValues[cond];
			if (location.comparisonTypes[cond] == 2) {
				if(guard <= -2104067420){
					throw new IllegalStateException();
				}
				
				if (current >= limit) {
					if(guard <= -2104067420){
						throw new IllegalStateException();
					}
					
					return false;
				}
			} else if (location.comparisonTypes[cond] == 3) {
				if (current <= limit) {
					if(guard <= -2104067420){
						throw new IllegalStateException();
					}
					
					return false;
				}
			} else if (4 == location.comparisonTypes[cond]) {
				if(guard <= -2104067420){
					throw new IllegalStateException();
				}
				
				if (limit == current) {
					if(guard <= -2104067420){
						throw new IllegalStateException();
					}
					
					return false;
				}
			} else if (current != limit) {
				if(guard <= -2104067420){
					throw new IllegalStateException();
				}
				
				return false;
			}
		}

		return true;
	}

	static final void resetVarpState(int groupId, int guard) {
		// If the group cannot be loaded, the method returns without touching anything. Null
		// entries in a loaded group are skipped.
		if (!GroupLoader.load(groupId, (byte) 2)) {
			if(guard <= 2075388786){
				throw new IllegalStateException();
			}
			
			return;
		}

		LocationInfo[] entries = LocationInfo.groups[groupId];

		for (int index = 0; index < entries.length; ++index) {
			if(guard <= 2075388786){
				throw new IllegalStateException();
			}
			
			LocationInfo entry = entries[index];

			if (null != entry) {
				entry.animationFrame = 0;
				entry.animationFrameCycle = 0;
			}
		}
	}

	VarpConditions() {}

}
