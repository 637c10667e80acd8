/*
 * Declares what CacheResource forwards to: per-index write, read, buffer fill, release and lock,
 * plus drawing onto an AWT component.
 */
import java.awt.Component;

public interface ResourceStore {
   int VERSION = 2;

   void write(int index, int value, byte guard) throws Exception;

   int read(int index, int guard);

   void readInto(int index, int[] dest, int offset);

   void release(int index, byte guard);

   void lock(int index, byte guard);

   void draw(Component canvas, int bufferLength, boolean stereo, int guard) throws Exception;
}
