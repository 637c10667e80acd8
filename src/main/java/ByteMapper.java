/**
 * Maps a single byte to an int through its one method.
 */
public interface ByteMapper {
    int mapByte(byte value);
}
