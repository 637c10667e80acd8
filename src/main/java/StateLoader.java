public class StateLoader {
	/**
	 * Re-checks the conditions of every location of the group against the current varps: a
	 * location with conditions is enabled only while all of them hold. Locations without
	 * conditions keep their state.
	 */
	static void load(int domain, int guard) {
		// Nothing changes when the group is not loaded.
		if (!GroupLoader.load(domain, (byte) 2)) {
			return;
		}

		for (LocationInfo location : LocationInfo.groups[domain]) {
			// Null slots are skipped, as are locations without conditions, whose enabled state
			// stays as it was.
			if (location != null && location.comparisonTypes != null) {
				location.enabled = VarpConditions.checkVarpConditions(location, 0);
			}
		}
	}
}
