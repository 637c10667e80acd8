public class SlotManager {
	static CacheSlot acquire(byte guard) {
		return null;
	}
	static void reset(byte guard) {
	}
}
