/*
 * Wraps a RandomAccessFile with a tracked offset and a size cap. Reads advance the offset by the
 * bytes actually read, seeks reset it, and writes are refused with EOFException once they would
 * pass the cap. The class also carries static helpers: one drains a shared 128-slot key event
 * ring, one parses and caches scripts from an archive, one clears frame timers, and one tests menu
 * entry types.
 */
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class DiskStream {
   static final int BYTE_MARK = 42;
   static final int BLOCK_SHIFT = 15;
   /**
    * Current offset in the file, kept scaled by a fixed multiplier; every method here reads and
    * updates it through the same pair of multipliers.
    */
   long position;
   /**
    * Maximum allowed file size, stored scaled like position; Long.MAX_VALUE when the constructor
    * gets -1.
    */
   long capacity;
   RandomAccessFile file;
   static SharedCache cacheBuffer;

   /**
    * If offset plus length would pass the cap, it returns without writing unless marker is
    * 1193894189. With that marker it writes one byte just past the cap, which extends the file,
    * and then throws EOFException. Otherwise it writes and advances the offset by length.
    */
   public final void writeGuarded(byte[] buffer, int offset, int length, int marker) throws IOException {
      if(-7608742728359678069L * this.position + length > -6831100256019455261L * this.capacity) {
         if(marker != 1193894189) {
            return;
         }

         this.file.seek(1L + -6831100256019455261L * this.capacity);
         this.file.write(1);
         throw new EOFException();
      } else {
         this.file.write(buffer, offset, length);
         this.position += length * -1745860399196159965L;
      }
   }

   public final long getLength() throws IOException {
      return this.file.length();
   }

   /**
    * Seeks the underlying file and resets the tracked offset to match, so later bound checks
    * measure from the new place.
    */
   final void seekTo(long position) throws IOException {
      this.file.seek(position);
      this.position = position * -1745860399196159965L;
   }

   /**
    * Does nothing once the file is already closed. Otherwise marker must be 2123868084 or it
    * throws before closing; the field is then nulled so a second call is a no-op.
    */
   public final void close(int marker) throws IOException {
      if(null != this.file) {
         if(marker != 2123868084) {
            throw new IllegalStateException();
         }

         this.file.close();
         this.file = null;
      }

   }

   /**
    * Advances the offset only on a positive count, so end of stream (-1) and zero-length reads
    * leave it unchanged.
    */
   public final int readBytes(byte[] buffer, int offset, int length) throws IOException {
      int bytesRead = this.file.read(buffer, offset, length);
      if(bytesRead > 0) {
         this.position += bytesRead * -1745860399196159965L;
      }

      return bytesRead;
   }

   /**
    * Same as readBytes, but a successful read throws IllegalStateException unless marker is
    * 1872353943.
    */
   public final int readChecked(byte[] buffer, int offset, int length, int marker) throws IOException {
      int bytesRead = this.file.read(buffer, offset, length);
      if(bytesRead > 0) {
         if(marker != 1872353943) {
            throw new IllegalStateException();
         }

         this.position += bytesRead * -1745860399196159965L;
      }

      return bytesRead;
   }

   /**
    * Closes the file if the stream was never closed, passing the marker that close accepts.
    */
   @Override
   protected void finalize() throws Throwable {
      if(null != this.file) {
         System.out.println("");
         this.close(2123868084);
      }

   }

   final void rewindTo(long position) throws IOException {
      this.file.seek(position);
      this.position = position * -1745860399196159965L;
   }

   final void skipTo(long position) throws IOException {
      this.file.seek(position);
      this.position = position * -1745860399196159965L;
   }

   /**
    * Bounded write: on overflow it extends the file to one byte past the cap and throws
    * EOFException, and nothing from buffer is written.
    */
   public final void writeBytes(byte[] buffer, int offset, int length) throws IOException {
      if(-7608742728359678069L * this.position + length > -6831100256019455261L * this.capacity) {
         this.file.seek(1L + -6831100256019455261L * this.capacity);
         this.file.write(1);
         throw new EOFException();
      } else {
         this.file.write(buffer, offset, length);
         this.position += length * -1745860399196159965L;
      }
   }

   public final void writeBounded(byte[] buffer, int offset, int length) throws IOException {
      if(-7608742728359678069L * this.position + length > -6831100256019455261L * this.capacity) {
         this.file.seek(1L + -6831100256019455261L * this.capacity);
         this.file.write(1);
         throw new EOFException();
      } else {
         this.file.write(buffer, offset, length);
         this.position += length * -1745860399196159965L;
      }
   }

   /**
    * A size of -1 means no limit. An existing file longer than the limit is deleted first, so it
    * reopens empty.
    */
   public DiskStream(File file, String mode, long size) throws IOException {
      if(size == -1L) {
         size = Long.MAX_VALUE;
      }

      if(file.length() > size) {
         file.delete();
      }

      this.file = new RandomAccessFile(file, mode);
      this.capacity = size * 5749935216865374923L;
      this.position = 0L;
      // In any mode other than "r", the first byte is written back in place, so the content stays
      // the same; an empty file is skipped. The final seek returns to offset 0 in both cases.
      int firstByte = this.file.read();
      if(firstByte != -1 && !mode.equals("r")) {
         this.file.seek(0L);
         this.file.write(firstByte);
      }

      this.file.seek(0L);
   }

   public final long getFileLength() throws IOException {
      return file.length();
   }

   /**
    * Takes the next key event from the shared ring under its lock. It returns false when the ring
    * is empty, that is when the read and write indexes are equal.
    */
   public static final boolean pollQueue(byte marker) {
      synchronized(RingQueue.lock) {
         try {
            if(RingQueue.readIndex * -617300027 == -831669733 * RingQueue.writeIndex) {
               return false;
            } else {
               // Copies the slot's key code and character into the client-wide fields before the
               // read index moves on.
               ClientState.keyCode = -1328684379 * RingQueue.keyCodes[-617300027 * RingQueue.readIndex];
               ClientRuntime.keyChar = RingQueue.keyChars[-617300027 * RingQueue.readIndex];
               // advance the read index around the 128-slot ring
               RingQueue.readIndex = 1226991373 * (127 & RingQueue.readIndex * -617300027 + 1);
               return true;
            }
         } catch (Throwable ex) {
            throw new IllegalMonitorStateException();
         }
      }
   }

   public final int readInto(byte[] buffer, int offset, int length) throws IOException {
      int bytesRead = this.file.read(buffer, offset, length);
      if(bytesRead > 0) {
         this.position += bytesRead * -1745860399196159965L;
      }

      return bytesRead;
   }

   public final int readAvailable(byte[] buffer, int offset, int length) throws IOException {
      int bytesRead = this.file.read(buffer, offset, length);
      if(bytesRead > 0) {
         this.position += bytesRead * -1745860399196159965L;
      }

      return bytesRead;
   }

   final void positionAt(long position) throws IOException {
      this.file.seek(position);
      this.position = -1745860399196159965L * position;
   }

   protected void releaseResources() throws Throwable {
      if(null != this.file) {
         System.out.println("");
         this.close(2123868084);
      }

   }

   protected void dispose() throws Throwable {
      if(null != this.file) {
         System.out.println("");
         this.close(2123868084);
      }

   }

   /**
    * Returns a cached script by id, or null when the archive has no data for it. Every other path
    * throws when marker is 42.
    */
   static Script loadScript(int id, byte marker) {
      Script cached = (Script)Script.cache.get(id);
      if(null != cached) {
         if(marker == 42) {
            throw new IllegalStateException();
         }

         return cached;
      }

      byte[] data = Caches.scriptArchive.getData(id, 0, -1773938602);
      if(data == null) {
         if(marker == 42) {
            throw new IllegalStateException();
         }

         return null;
      }

      Script script = new Script();
      ByteBuffer buffer = new ByteBuffer(data);
      // the last 12 bytes hold the instruction count and the local and argument counts
      buffer.offset = -165605469 * (buffer.payload.length - 12);
      // Footer layout: a 4-byte instruction count, then four unsigned shorts for int locals,
      // string locals, int arguments and string arguments, 12 bytes in all.
      int count = buffer.readInt(2109541418);
      script.intLocalCount = buffer.readUnsignedShort(81) * -1222171345;
      script.stringLocalCount = buffer.readUnsignedShort(-12) * -1967154339;
      script.intArgumentCount = buffer.readUnsignedShort(-15) * -706589921;
      script.stringArgumentCount = buffer.readUnsignedShort(57) * -640909811;
      buffer.offset = 0;
      // The body starts with a name that is read and discarded, so decoding begins at the first
      // instruction.
      buffer.readName(-1811027963);
      script.opcodes = new int[count];
      script.intOperands = new int[count];
      script.stringOperands = new String[count];
      int index = 0;

      // Decodes instructions until the footer. The operand arrays are sized by the footer count,
      // so a body with more instructions overflows them.
      while(buffer.offset * -108028917 < buffer.payload.length - 12) {
         if(marker == 42) {
            throw new IllegalStateException();
         }

         int opcode = buffer.readUnsignedShort(-66);
         // Opcode 3 takes a string operand. Opcodes 21, 38, 39 and any at or above 100 take one
         // unsigned byte. All others take a 4-byte int, so opcode 5 uses 6 bytes in total and
         // opcode 21 uses 3.
         if(3 != opcode) {
            if(opcode >= 100) {
               script.intOperands[index] = buffer.readUnsignedByte(1666383485);
               script.opcodes[index++] = opcode;
               continue;
            }

            if(marker == 42) {
               throw new IllegalStateException();
            }

            if(opcode == 21) {
               script.intOperands[index] = buffer.readUnsignedByte(1666383485);
               script.opcodes[index++] = opcode;
               continue;
            }

            if(marker == 42) {
               throw new IllegalStateException();
            }

            if(38 == opcode) {
               script.intOperands[index] = buffer.readUnsignedByte(1666383485);
               script.opcodes[index++] = opcode;
               continue;
            }

            if(marker == 42) {
               throw new IllegalStateException();
            }

            if(39 == opcode) {
               script.intOperands[index] = buffer.readUnsignedByte(1666383485);
               script.opcodes[index++] = opcode;
               continue;
            }

            script.intOperands[index] = buffer.readInt(2001135241);
         } else {
            if(marker == 42) {
               throw new IllegalStateException();
            }

            script.stringOperands[index] = buffer.readString(-18617508);
         }

         script.opcodes[index++] = opcode;
      }

      // Only fully decoded scripts are cached, so a failed parse is retried on the next request.
      Script.cache.put(script, id);
      return script;
   }

   /**
    * Resets the monitor, zeroes all 32 start and end timestamps and clears the frame count.
    */
   protected static final void resetFrameTimings(int marker) {
      FrameState.monitor.reset(-192664838);

      for(int i = 0; i < 32; ++i) {
         if(marker == 215241408) {
            throw new IllegalStateException();
         }

         FrameTimer.startTimes[i] = 0L;
      }

      for(int i = 0; i < 32; ++i) {
         if(marker == 215241408) {
            throw new IllegalStateException();
         }

         FrameTimer.endTimes[i] = 0L;
      }

      FrameCounter.count = 0;
   }

   public final long getLengthAt(int index) throws IOException {
      return this.file.length();
   }

   /**
    * Negative types are never special. Otherwise the menu opcode is read, any 2000 offset is
    * removed and the result is compared with 1007, so both 1007 and 3007 return true.
    */
   static final boolean isSpecialType(int type, int guard) {
      if(type < 0) {
         if(guard == 1311945327) {
            throw new IllegalStateException();
         }

         return false;
      } else {
         int action = client.menuOpcodes[type];
         if(action >= 2000) {
            if(guard == 1311945327) {
               throw new IllegalStateException();
            }

            action -= 2000;
         }

         if(1007 == action) {
            if(guard == 1311945327) {
               throw new IllegalStateException();
            }

            return true;
         }

         return false;
      }
   }
}
