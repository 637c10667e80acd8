/**
 * Lookups by integer id: existence, readiness, an index and an int array.
 */
public interface ResourceLookup {

	boolean hasEntry(int id, byte mode);

	boolean isReady(int id, int mode);

	int readIndex(int id, int mode);

	int[] readInts(int id, int mode);

}
