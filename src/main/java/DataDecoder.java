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
		// The size includes index 0, so a size of n reads n - 1 colours; a size of 0 leaves an
		// empty palette.
		Holder.palette = new int[buffer.readUnsignedByte(1990547921)];
		for (int i = 1; i < Holder.palette.length; ++i) {
			// Index 0 is never read and stays 0.
			Holder.palette[i] = buffer.readRgb(2109541418);
		}
		// Each decode replaces the previous arrays wholesale.
		Caches.offsetsX = new int[count];
		Caches.offsetsY = new int[count];
		Caches.widths = new int[count];
		ObjCache.heights = new int[count];
		Caches.pixels = new byte[count][];
		for (int i = 0; i < count; ++i) {
			Caches.offsetsX[i] = buffer.readUnsignedShort(2109541418);
			Caches.offsetsY[i] = buffer.readUnsignedShort(2109541418);
			Caches.widths[i] = buffer.readUnsignedShort(2109541418);
			ObjCache.heights[i] = buffer.readUnsignedShort(2109541418);
			// Row by row, width * height bytes; a zero-sized image gets an empty array.
			Caches.pixels[i] = new byte[Caches.widths[i] * ObjCache.heights[i]];
			buffer.readBytes(Caches.pixels[i], 0, Caches.pixels[i].length, 2109541418);
		}
	}
}
