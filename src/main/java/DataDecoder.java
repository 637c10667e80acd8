/**
 * Decodes a set of indexed images (glyphs or sprites) into the static arrays of Caches, ObjCache
 * and Holder. Layout: the image count (unsigned short), the palette size (unsigned byte) and the
 * palette's colours after index 0 (3-byte RGB each; index 0 is transparent), then per image its x
 * and y offsets, width and height (unsigned shorts) and width * height palette indices by rows.
 */
public class DataDecoder {
	static void decode(byte[] data, int guard) {
		ByteBuffer buffer = new ByteBuffer(data);
		int count = buffer.readUnsignedShort(2109541418);
		Holder.shared = new int[buffer.readUnsignedByte(1990547921)];
		for (int i = 1; i < Holder.shared.length; ++i) {
			Holder.shared[i] = buffer.readRgb(2109541418);
		}
		Caches.primary = new int[count];
		Caches.secondary = new int[count];
		Caches.tertiary = new int[count];
		ObjCache.entries = new int[count];
		Caches.blocks = new byte[count][];
		for (int i = 0; i < count; ++i) {
			Caches.primary[i] = buffer.readUnsignedShort(2109541418);
			Caches.secondary[i] = buffer.readUnsignedShort(2109541418);
			Caches.tertiary[i] = buffer.readUnsignedShort(2109541418);
			ObjCache.entries[i] = buffer.readUnsignedShort(2109541418);
			Caches.blocks[i] = new byte[Caches.tertiary[i] * ObjCache.entries[i]];
			buffer.readBytes(Caches.blocks[i], 0, Caches.blocks[i].length, 2109541418);
		}
	}
}
