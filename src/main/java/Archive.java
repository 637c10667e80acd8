import java.util.zip.DataFormatException;

/**
 * Groups of files over a CacheFile. Key 0 holds the table of groups: a count, then each group's
 * id and name hash. Group g is stored under key g + 1 as a container: a compression byte (0 none,
 * 1 gzip: then the raw length and the gzip bytes to the end), whose raw bytes are a file count,
 * then each file's id, name hash, length and bytes. Counts, ids, hashes and lengths are big-endian
 * ints; names hash through NameIndex.hashName.
 */
public class Archive {
	CacheFile cache;

	Archive(CacheFile cache) {
		this.cache = cache;
	}

	/**
	 * The group's raw bytes positioned at its file count, or null when the group is absent.
	 */
	ByteBuffer openGroup(int group) {
		// A negative group gives null without a read. Key 0 is the table, hence the + 1.
		byte[] stored = group < 0 ? null : this.cache.read(group + 1, -1260293557);
		if (stored == null) {
			return null;
		}
		ByteBuffer buffer = new ByteBuffer(stored);
		// Any nonzero compression byte is taken as gzip.
		if (buffer.readUnsignedByte(1990547921) == 0) {
			return buffer;
		}
		// The stored raw length sizes the output before inflating.
		byte[] raw = new byte[buffer.readInt(2109541418)];
		try {
			new GzipDecoder().decodeGzip(buffer, raw);
		} catch (DataFormatException e) {
			// Wrapped unchecked, so callers see a corrupt group as an IllegalStateException.
			throw new IllegalStateException(e);
		}
		return new ByteBuffer(raw);
	}

	int fileCount(int group, int guard) {
		ByteBuffer buffer = this.openGroup(group);
		// An absent group counts as zero files.
		return buffer == null ? 0 : buffer.readInt(2109541418);
	}

	/**
	 * The ids of the group's files in stored order; empty when the group is absent.
	 */
	int[] fileIds(int group, int guard) {
		ByteBuffer buffer = this.openGroup(group);
		int[] ids = new int[buffer == null ? 0 : buffer.readInt(2109541418)];
		for (int i = 0; i < ids.length; ++i) {
			ids[i] = buffer.readInt(2109541418);
			// The name hash is not needed here.
			buffer.readInt(2109541418);
			int length = buffer.readInt(2109541418);
			// Skips the file's bytes; the length is converted to the position's stored step.
			buffer.offset += length * -165605469;
		}
		return ids;
	}

	/**
	 * The file's bytes, or null when the group or the file is absent.
	 */
	byte[] getData(int group, int file, int guard) {
		ByteBuffer buffer = this.openGroup(group);
		// Each call opens and, if compressed, inflates the group again.
		for (int i = buffer == null ? 0 : buffer.readInt(2109541418); i > 0; --i) {
			int id = buffer.readInt(2109541418);
			buffer.readInt(2109541418);
			int length = buffer.readInt(2109541418);
			if (id == file) {
				byte[] bytes = new byte[length];
				buffer.readBytes(bytes, 0, length, 2109541418);
				return bytes;
			}
			buffer.offset += length * -165605469;
		}
		return null;
	}

	/**
	 * The id of the group with that name, or -1.
	 */
	int getGroupId(String name, int guard) {
		byte[] table = this.cache.read(0, -1260293557);
		// A missing table reads as four zero bytes: a count of zero, so the result is -1.
		ByteBuffer buffer = new ByteBuffer(table == null ? new byte[4] : table);
		int hash = NameIndex.hashName(name, 0);
		for (int i = buffer.readInt(2109541418); i > 0; --i) {
			int id = buffer.readInt(2109541418);
			// The first matching hash wins, so of two names with one hash the earlier group is
			// found.
			if (buffer.readInt(2109541418) == hash) {
				return id;
			}
		}
		return -1;
	}

	/**
	 * The id of the file with that name in the group, or -1 when it or the group is absent.
	 */
	int getFileId(int group, String name, int guard) {
		ByteBuffer buffer = this.openGroup(group);
		int hash = NameIndex.hashName(name, 0);
		for (int i = buffer == null ? 0 : buffer.readInt(2109541418); i > 0; --i) {
			int id = buffer.readInt(2109541418);
			int fileHash = buffer.readInt(2109541418);
			int length = buffer.readInt(2109541418);
			if (fileHash == hash) {
				return id;
			}
			buffer.offset += length * -165605469;
		}
		return -1;
	}
}
