public class SlotManager {
	/**
	 * Builds a slot from the arrays that DataDecoder.decode last filled.
	 */
	static CacheSlot acquire(byte guard) {
		CacheSlot slot = new CacheSlot();
		slot.offsetsX = Caches.primary;
		slot.offsetsY = Caches.secondary;
		slot.widths = Caches.tertiary;
		slot.heights = ObjCache.entries;
		slot.palette = Holder.shared;
		slot.pixels = Caches.blocks;
		return slot;
	}

	/**
	 * Drops the decoded arrays.
	 */
	static void reset(byte guard) {
		CacheReset.clearCaches(guard);
	}
}
