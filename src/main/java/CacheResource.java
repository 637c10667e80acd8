/*
 * Binds one index to a ResourceStore and forwards each call to it. Reads, writes, lock and release
 * pass the index, and fill calls let the store fill the inherited buffer for that index. Draw
 * calls pass a component with the inherited bufferLength and stereo flag. Each write method checks
 * the value against an upper bound and throws IllegalArgumentException without touching the store
 * when the bound is exceeded.
 */
import java.awt.Component;

public class CacheResource extends Resource {

   /**
    * Static, so all instances share one store; each constructor call replaces it, and every
    * instance then uses the store that was created most recently.
    */
   static ResourceStore connection;
   int index;

   int readIndex() {
      return connection.read(this.index, 711615177);
   }

   void flushBuffer() {
      // Asks the store to fill the inherited buffer array with the entry at this index.
      connection.readInto(this.index, this.buffer, -1909225939);
   }

   @Override
   void writeBuffer(int value) throws Exception {
      // The bound is inclusive: 32768 still reaches the store, while 32769 does not.
      if (value > 32768) {
         throw new IllegalArgumentException();
      } else {
         connection.write(this.index, value, (byte)-24);
      }
   }

   @Override
   int getValue() {
      return connection.read(this.index, 711615177);
   }

   @Override
   void reset() {
      connection.readInto(this.index, this.buffer, -2106857553);
   }

   void resetMode() {
      connection.readInto(this.index, this.buffer, -2119155315);
   }

   @Override
   void release() {
      connection.release(this.index, (byte)56);
   }

   void drawBottom(Component component) throws Exception {
      connection.draw(component, this.bufferLength * 1648990581, this.stereo, 448661863);
   }

   void drawTop(Component component) throws Exception {
      connection.draw(component, this.bufferLength * 1821217755, this.stereo, 448661863);
   }

   void drawLeft(Component component) throws Exception {
      connection.draw(component, this.bufferLength * 1821217755, this.stereo, 448661863);
   }

   void writeChunk(int value) throws Exception {
      if (value > 32768) {
         throw new IllegalArgumentException();
      } else {
         connection.write(this.index, value, (byte)-60);
      }
   }

   void drawRight(Component component) throws Exception {
      connection.draw(component, this.bufferLength * -478440487, this.stereo, 448661863);
   }

   CacheResource(StoreProvider provider, int index) {
      // createStore runs on every construction, so building a second resource redirects the calls
      // of the first one as well.
      connection = provider.createStore(1412608765);
      this.index = index;
   }

   void writeSmall(int value) throws Exception {
      if (value > 32768) {
         throw new IllegalArgumentException();
      } else {
         connection.write(this.index, value, (byte)-89);
      }
   }

   void writeMedium(int value) throws Exception {
      if (value > 522451833) {
         throw new IllegalArgumentException();
      } else {
         connection.write(this.index, value, (byte)-103);
      }
   }

   @Override
   void lock() {
      connection.lock(this.index, (byte)105);
   }

   void writeLarge(int value) throws Exception {
      if (value > 32768) {
         throw new IllegalArgumentException();
      } else {
         connection.write(this.index, value, (byte)-21);
      }
   }

   void writeHuge(int value) throws Exception {
      if (value > -1768862807) {
         throw new IllegalArgumentException();
      } else {
         connection.write(this.index, value, (byte)-52);
      }
   }

   @Override
   void draw(Component component) throws Exception {
      connection.draw(component, this.bufferLength * 1821217755, this.stereo, 448661863);
   }

   void clearState() {
      connection.readInto(this.index, this.buffer, -2068716226);
   }

   void close() {
      connection.release(this.index, (byte)14);
   }

   void pin() {
      connection.lock(this.index, (byte)98);
   }

}
