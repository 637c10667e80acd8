/*
 * Holds reflection results (Field and Method arrays) together with parallel int arrays, nested
 * byte arrays, a count and a position. It extends Node so instances can be linked into an
 * ObjectPool.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionCache extends Node {
    int count;

    byte[][][] byteChunks;

    int[] intOffsets;

    Field[] fields;

    int[] intSizes;

    int cursor;

    Method[] methods;

    int[] intIndexes;

    static final int CAPACITY = 20;

    ReflectionCache() {
    }
}
