/**
 * Four planes of tile flags, 104 by 104, and of heights, 105 by 105.
 */
public class MapTiles {
	static byte[][][] renderFlags = new byte[4][104][104];
	static int[][][] heights = new int[4][105][105];
}
