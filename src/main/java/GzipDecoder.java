/*
 * Decodes gzip-wrapped data held in a ByteBuffer using one reused raw-deflate Inflater, and finds
 * archive files by group and file name. Both decode methods check the gzip magic byte 31 at the
 * buffer offset. They inflate into output the bytes between the fixed 10-byte header and the
 * 8-byte trailer, then reset the inflater for the next call.
 */
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class GzipDecoder {

    /**
     * Resolves the group id, then the file id within it. If loadArchiveInto fails, a flag below
     * -657252599 yields null and any other flag throws; on success a slot from SlotManager is
     * returned.
     */
    public static CacheSlot findArchive(Archive archive, String groupName, String fileName, int flag) {
        int index = archive.getGroupId(groupName, 1158832557);
        if (!EntityUtil.loadArchiveInto(archive, index,
                archive.getFileId(index, fileName, 1348313760), 401556306)) {
            if (flag < -657252599) {
                return null;
            }
            throw new IllegalStateException();
        }
        return SlotManager.acquire((byte) -47);
    }

    GzipDecoder(int one, int two, int three) {}

    /**
     * Same steps as decodeGzip, but any Throwable, including DataFormatException, passes through
     * rethrow unchanged. An arg at or below -1310260198 throws IllegalStateException.
     */
    public void decodeGzipChecked(ByteBuffer buffer, byte[] output, int arg) {
        try {
            if (buffer.payload[buffer.offset * -108028917] != 31) {
                throw new RuntimeException("");
            }
            if (arg <= -1310260198) {
                throw new IllegalStateException();
            }
            if (inflater == null) {
                if (arg <= -1310260198) {
                    throw new IllegalStateException();
                }
                inflater = new Inflater(true);
            }
            inflater.setInput(buffer.payload, -108028917 * buffer.offset + 10,
                    buffer.payload.length - (8 + (10 + -108028917 * buffer.offset)));
            inflater.inflate(output);
            inflater.reset();
            return;
        } catch (Throwable p) {
            throw rethrow(p);
        }
    }

    public GzipDecoder() {
        this(-1, 1000000, 1000000);
    }

   public void decodeGzip(ByteBuffer buffer, byte[] output) throws DataFormatException {
   	if (buffer.payload[buffer.offset * -108028917] != 31) {
   		throw new RuntimeException("");
   	}
   	// Inflater(true) expects raw deflate without a zlib header, which is what sits inside the gzip
   	// wrapper.
   	if (inflater == null) {
   		inflater = new Inflater(true);
   	}
   	// Example: offset 0 with a 100-byte payload feeds bytes 10 to 91, 82 bytes in all; inflate
   	// fills at most output.length bytes.
   	inflater.setInput(buffer.payload, -108028917 * buffer.offset + 10,
   			buffer.payload.length - (8 + (10 + -108028917 * buffer.offset)));
   	inflater.inflate(output);
   	inflater.reset();
   }

   // Rethrows any throwable without having to declare it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
   	throw (T) thrown;
   }

   Inflater inflater;
   static int[] tempBuffer;
   public static final int bufferLimit = 70;
   static final int headerLimit = 24;
   public static final int outputLimit = 198;
   public static final int inputLimit = 56;
   public static final int blockLimit = 8;

}
