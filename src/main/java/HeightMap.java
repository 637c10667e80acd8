/**
 * Tile heights as a three-level array, null until assigned.
 */
public class HeightMap {
	static int[][][] tileHeights;
}
