public class CacheReset {

    static CacheSlot[] cacheArray;
    static final int smallLimit = 7;
    static final int largeLimit = 45;
    static int[] sharedValues;
    static byte stateFlag;

    /**
     * Drops every reference so the caches are rebuilt on next use; the mode is ignored.
     */
    static void clearCaches(byte mode) {
        ObjCache.entries = null;
        Caches.primary = null;
        Holder.shared = null;
        Caches.secondary = null;
        Caches.tertiary = null;
        Caches.blocks = null;
    }

    /**
     * Always throws, so this class is never instantiated.
     */
    CacheReset() throws Throwable {
        throw new Error();
    }

}
