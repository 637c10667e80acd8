/**
 * Static byte grids of tile underlays, overlays, shapes and rotations, plus total arrays.
 */
public class RegionCache {
	static byte[][][] tileUnderlays, tileOverlays, tileShapes, tileRotations;
	static int[] hueTotals, colourTotals;
}
