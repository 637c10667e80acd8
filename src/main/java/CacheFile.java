import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Entries stored by key over two files. The index file holds an 8-byte record per key: the
 * entry's length plus one (0 marks a key never written) and its start in the data file, both
 * big-endian; records of keys skipped over read as zeros, as a file's gap does. Each write
 * appends the bytes to the data file and points the key's record at them. Caches that share a
 * data file lock on it, so their seeks and transfers never interleave.
 */
public class CacheFile {
	DiskStream data;
	DiskStream index;

	CacheFile(DiskStream data, DiskStream index) {
		this.data = data;
		this.index = index;
	}

	/**
	 * Stores the first length bytes under the key, replacing what it held. A write past either
	 * file's capacity throws the EOFException unchecked.
	 */
	void write(int key, byte[] data, int length, int guard) {
		// The index is guarded by the same lock, so a record and its bytes are written as one
		// step.
		synchronized (this.data) {
			try {
				// Always appends: the data file only grows, and replaced bytes stay in it
				// unreferenced.
				long start = this.data.getLength();
				this.data.seekTo(start);
				this.data.writeBytes(data, 0, length);
				byte[] record = new byte[8];
				// Plus one so a record of zero means never written; an empty entry is stored as 1.
				putInt(record, 0, length + 1);
				// The start is kept in 4 bytes, so data offsets must stay below 2^31.
				putInt(record, 4, (int) start);
				// The long multiply keeps large keys from overflowing the seek position.
				this.index.seekTo(8L * key);
				// The record is written after the data, so it never points at bytes not yet
				// written.
				this.index.writeBytes(record, 0, 8);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * The bytes stored under the key, or null when the key was never written.
	 */
	byte[] read(int key, int guard) {
		synchronized (this.data) {
			try {
				byte[] record = new byte[8];
				this.index.seekTo(8L * key);
				// A key past the end of the index reads short and counts as never written.
				if (this.index.readBytes(record, 0, 8) < 8) {
					return null;
				}
				ByteBuffer buffer = new ByteBuffer(record);
				int length = buffer.readInt(2109541418) - 1;
				// A zero record gives -1 here.
				if (length < 0) {
					return null;
				}
				byte[] bytes = new byte[length];
				this.data.seekTo(buffer.readInt(2109541418));
				this.data.readBytes(bytes, 0, length);
				return bytes;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	private static void putInt(byte[] dest, int at, int value) {
		dest[at] = (byte) (value >> 24);
		dest[at + 1] = (byte) (value >> 16);
		dest[at + 2] = (byte) (value >> 8);
		dest[at + 3] = (byte) value;
	}
}
