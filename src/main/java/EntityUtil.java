/**
 * Static helpers that update each present player actor, load and decode one archive entry, and
 * replace the shared linked-entry table; the class is not instantiable.
 */
public class EntityUtil {

    static final int FLAG_ONE = 1;
    static int tickCounter;
    static final int STREAM_BUFFER_SIZE = 8192;
    static final int EVENT_CODE = 1003;
    static Scene sceneCache;
    static final int PRIORITY = 88;

    /**
     * Walks the actor index list, looks each index up in client.actors and skips empty slots;
     * guard 2 returns before any update.
     */
    static final void refreshPlayers(byte guard) {
        for (int i = 0; i < client.actorCount * 690799419; ++i) {
            if (guard == 2) {
                return;
            }

            int idx = client.actorIndices[i];
            PlayerActor actor = client.actors[idx];
            if (null != actor) {
                if (guard == 2) {
                    return;
                }

                PlayerUpdater.update(actor, actor.definition.id * 251299789, (short) -979);
            }
        }

    }

    /**
     * Returns false without decoding when the archive has no data for the pair, or throws for that
     * one guard value.
     */
    public static boolean loadArchiveInto(Archive archive, int archiveId, int entryId, int guard) {
        byte[] bytes = archive.getData(archiveId, entryId, 118712908);
        if (bytes == null) {
            if (guard == -1530744702) {
                throw new IllegalStateException();
            }
            return false;
        }
        DataDecoder.decode(bytes, 1915572595);
        return true;
    }

    static void initBuffer(int flags) {
        // Replaces any existing table with a fresh one of size 32.
        LinkedEntry.table = new EntryTable(32);
    }

    EntityUtil() throws Throwable {
        throw new Error();
    }
}
