/**
 * Two caches that each hold up to 64 streams and drop the least recently used one when full.
 */
public class CacheSet {
	static NodeCache primary = new NodeCache(64);
	static NodeCache secondary = new NodeCache(64);
}
