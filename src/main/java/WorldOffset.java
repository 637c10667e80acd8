/**
 * Holds one static base Y coordinate for other code to use.
 */
public class WorldOffset {
	static int baseY;
}
