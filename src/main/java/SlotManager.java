public class SlotManager {
	/**
	 * Builds a slot from the arrays that DataDecoder.decode last filled.
	 */
	static CacheSlot acquire(byte guard) {
		CacheSlot slot = new CacheSlot();
		// The arrays are shared, not copied: a decode that later swaps them in Caches leaves this
		// slot with the earlier ones.
		slot.offsetsX = Caches.offsetsX;
		slot.offsetsY = Caches.offsetsY;
		slot.widths = Caches.widths;
		slot.heights = ObjCache.heights;
		slot.palette = Holder.palette;
		slot.pixels = Caches.pixels;
		return slot;
	}

	/**
	 * Drops the decoded arrays.
	 */
	static void reset(byte guard) {
		// The guard is passed through unchanged.
		CacheReset.clearCaches(guard);
	}
}
