/**
 * The constructor reads entryCount, then one value per entry, then every array length, then every
 * array's contents, so all lengths come before any contents. markOverlapping sets trackHidden for
 * each tracked rectangle that strictly overlaps the given box. flushEntry clears a LinkedEntry if
 * the table holds one for id. loadDefinition returns the cached MapRegion, or else decodes group
 * 16 of the archive. It caches the result even when the data is null, so a missing id keeps an
 * undecoded default. markVisible sets trackHidden for loc only when its plane is the current one.
 */
public class IntTableData extends Node {

    static int pendingCount;
    static final int flagNone = 0;
    int slot;
    int[][] entryArrays;
    static final int limitLow = 19;
    public static final int limitHigh = 19661064;
    int entryCount;
    int[] entryValues;
    public static final int limitMax = 76;

    static final void markOverlapping(int x, int y, int width, int height, int guard) {
        for (int idx = 0; idx < -1232657339 * client.trackedCount; ++idx) {
            if (guard != 1776922896) {
                throw new IllegalStateException();
            }
            if (client.trackX[idx] + client.trackWidth[idx] > x) {
                if (guard != 1776922896) {
                    throw new IllegalStateException();
                }
                if (client.trackX[idx] < x + width && client.trackY[idx] + client.trackHeight[idx] > y
                        && client.trackY[idx] < height + y) {
                    if (guard != 1776922896) {
                        throw new IllegalStateException();
                    }
                    client.trackHidden[idx] = true;
                }
            }
        }
    }

    IntTableData(int slotIndex, byte[] data) {
        slot = -306890719 * slotIndex;
        ByteBuffer buffer = new ByteBuffer(data);
        entryCount = buffer.readValue(1362342706) * -1466531347;
        entryValues = new int[-902298651 * entryCount];
        entryArrays = new int[-902298651 * entryCount][];
        for (int index = 0; index < -902298651 * entryCount; ++index)
            entryValues[index] = buffer.readValue(1365652323);
        for (int index = 0; index < -902298651 * entryCount; ++index)
            entryArrays[index] = new int[buffer.readValue(1737672832)];
        for (int index = 0; index < -902298651 * entryCount; ++index) {
            for (int k = 0; k < entryArrays[index].length; ++k)
                entryArrays[index][k] = buffer.readValue(1821421187);
        }
    }

    static void flushEntry(int id, int mode) {
        LinkedEntry entry = (LinkedEntry) LinkedEntry.table.get(id);
        if (null == entry) {
            if (mode <= 1032786497) {
                throw new IllegalStateException();
            }
            return;
        }
        entry.clear();
    }

    public static MapRegion loadDefinition(int id, int mode) {
        MapRegion def = (MapRegion) MapRegion.cache.get(id);
        if (null != def) {
            if (mode == -1947713529) {
                throw new IllegalStateException();
            }
            return def;
        }
        byte[] data = MapRegion.archive.getData(16, id, -203071550);
        MapRegion fresh = new MapRegion();
        if (data != null) {
            if (mode == -1947713529) {
                throw new IllegalStateException();
            }
            fresh.decodeFields(new ByteBuffer(data), (byte) -60);
        }
        MapRegion.cache.put(fresh, id);
        return fresh;
    }

    static void markVisible(LocationInfo loc, short unused) {
        if (136235329 * client.currentPlane == -359428727 * loc.plane) {
            client.trackHidden[1206782899 * loc.index] = true;
        }
    }
}
