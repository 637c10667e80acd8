/**
 * A queued cache request: type 0 writes data under the key (the node's key) into the cache file,
 * type 1 reads it back. The type is read as type * -573962749.
 */
public class QueueRequest extends Node {
	/**
	 * Stored encoded: a write stores the type multiplied by the inverse of -573962749.
	 */
	int type;
	byte[] data;
	CacheFile cache;
}
