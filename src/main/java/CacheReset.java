/**
 * clearCaches nulls six static arrays in other classes so they are rebuilt on next use; the
 * constructor throws Error, so no instance exists.
 */
public class CacheReset {

    static CacheSlot[] cacheArray;
    static final int smallLimit = 7;
    static final int largeLimit = 45;
    static int[] sharedValues;
    static byte stateFlag;

    static void clearCaches(byte mode) {
        ObjCache.heights = null;
        Caches.offsetsX = null;
        Holder.palette = null;
        Caches.offsetsY = null;
        Caches.widths = null;
        Caches.pixels = null;
    }

    CacheReset() throws Throwable {
        throw new Error();
    }

}
