/**
 * An object waiting to be placed on a tile of the loaded area. The tile is stored encoded: read
 * as tileX * 36502661 and tileY * -1173505673.
 */
public class PendingObject extends Node {
	/**
	 * Stored encoded: write the tile multiplied by the inverse of its read factor.
	 */
	int tileX;
	int tileY;
}
