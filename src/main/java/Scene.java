/**
 * Holds a single static tile cache, typed only as Object.
 */
public class Scene {
	static Object tileCache;
}
