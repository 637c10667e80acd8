/**
 * Static heights array read by SlotManager.acquire and by the regular font's loading.
 */
public class ObjCache {
	static int[] heights;
}
