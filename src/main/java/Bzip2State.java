/**
 * Holds preallocated working state for block decompression: 256-entry byte counts, flags and a
 * byte map, a 257-entry cumulative table, 16 bucket counts and flags, a 4096-byte run buffer, two
 * 18002-byte block buffers and six 258-wide tables. The size fields are fixed in the constructor
 * and must match these array lengths. Two static helpers also live here. clearStores empties both
 * CacheSet stores. addMessage copies entries 0..98 of the client message history up one place,
 * dropping entry 99, writes the new message at index 0 and updates messageCount and
 * lastMessageTick. Any flag other than -256002753 returns before anything changes.
 */
public final class Bzip2State {
    static String lastName;
    static int[] crcTable;
    int blockPos;
    int bitCount;
    byte currentByte;
    byte[] blockBytes;
    byte[] tempBlock;
    final int maxGroups;
    final int maxRuns = 4096;
    final int maxAlphaSize;
    final int maxSelectors;
    final int groupSize;
    final int blockCapacity;
    byte[] primaryBuffer;
    int savedState;
    byte[] secondaryBuffer;
    int[] tableCounts;
    int[][] tableValues;
    int[][] tableIndices;
    int[][] tableOffsets;
    int runState;
    int readState;
    int writeState;
    int symbolState;
    int tableState;
    int groupState;
    int outputState;
    int inputState;
    int countState;
    int lengthState;
    int mtfPos;
    int indexState;
    int[] cumulative;
    int[] bucketCounts;
    boolean[] byteFlags;
    boolean[] bucketFlags;
    byte[] byteMap;
    int[] symbolCounts;
    byte[] runBuffer;
    byte[][] groupTables;
    public static final int sizeLimit = 200;

    Bzip2State() {
        maxGroups = 16;
        maxAlphaSize = 258;
        maxSelectors = 6;
        groupSize = 50;
        blockCapacity = 18002;
        bitCount = 0;
        blockPos = 0;
        symbolCounts = new int[256];
        cumulative = new int[257];
        byteFlags = new boolean[256];
        bucketFlags = new boolean[16];
        byteMap = new byte[256];
        runBuffer = new byte[maxRuns];
        bucketCounts = new int[16];
        primaryBuffer = new byte[18002];
        secondaryBuffer = new byte[18002];
        groupTables = new byte[6][258];
        tableValues = new int[6][258];
        tableIndices = new int[6][258];
        tableOffsets = new int[6][258];
        tableCounts = new int[6];
    }

    public static void clearStores(int unused) {
        CacheSet.primary.clear();
        CacheSet.secondary.clear();
    }

    static final void addMessage(int type, String name, String text, String prefix, int flag) {
        for (int idx = 99; idx > 0; --idx) {
            if (flag != -256002753) {
                return;
            }
            client.messageTypes[idx] = client.messageTypes[idx - 1];
            client.messageNames[idx] = client.messageNames[idx - 1];
            client.messageTexts[idx] = client.messageTexts[idx - 1];
            client.messagePrefixes[idx] = client.messagePrefixes[idx - 1];
        }
        client.messageTypes[0] = type;
        client.messageNames[0] = name;
        client.messageTexts[0] = text;
        client.messagePrefixes[0] = prefix;
        client.messageCount -= 562388047;
        client.lastMessageTick = -50746407 * client.tickCounter;
    }

}
