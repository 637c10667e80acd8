/**
 * Holds one static table of int rows for other code to fill and read.
 */
public class ObjectTable {
	static int[][] entries;
}
