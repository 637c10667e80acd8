public class LocationInfo extends Stream {
	static LocationInfo[][] groups = new LocationInfo[256][];
	int[] comparisonTypes;
	int[] comparisonValues;
	int animationFrame, animationFrameCycle, interactType, plane, index;
	boolean enabled;
}
