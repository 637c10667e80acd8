/*
 * Converts 8-bit audio between two sample rates with a polyphase windowed-sinc filter. The
 * constructor reduces both rates by their greatest common divisor and builds 14 fixed-point taps
 * for each input phase. resampleBuffer spreads each input byte through the taps of its phase, and
 * the resample methods scale lengths and offsets by the same ratio. The class also has a static
 * loader that reads class, field and method names from a buffer, resolves them by reflection and
 * queues the result.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Resampler {
   static final int BASE_SEED = 46;
   int outputRate;
   static CacheSlot[] filterBanks;
   int inputRate;
   /**
    * One row of 14 taps for each input phase, in 16.16 fixed point. It is null when the rates are
    * equal, and every method then returns its input unchanged.
    */
   int[][] coefficients;
   static final int CENTER = 7;
   static final int UNIT = 1;

   static final int HALF_WIDTH = 6;

   static final int TAP_COUNT = 14;

   static final int EXTRA_A = 8;

   static final int EXTRA_B = 9;

   static int[] tempBuffer;

   /**
    * Scales a sample count by output/input in long arithmetic to avoid overflow. For rates reduced
    * to 1 and 2, 100 becomes 200.
    */
   int resample(int v, int guard) {
      if(null != coefficients) {
         if(guard != 16711680) {
            throw new IllegalStateException();
         }

         v = (int)((long)(-59349047 * outputRate) * v / (419599855 * inputRate));
      }

      return v;
   }

   /**
    * Like resample, but adds the filter's 6-sample half width, so 100 becomes 206 for a 1-to-2
    * ratio.
    */
   int resampleOffset(int v, byte guard) {
      if(coefficients != null) {
         if(guard == 0) {
            throw new IllegalStateException();
         }

         v = 6 + (int)((long)(-59349047 * outputRate) * v / (inputRate * 419599855));
      }

      return v;
   }

   byte[] resampleBuffer(byte[] buf, int guard) {
      if(coefficients != null) {
         if(guard == 464008258) {
            throw new IllegalStateException();
         }

         // The 14 extra slots hold the tail of the last input's taps.
         int outputLength = TAP_COUNT + (int)((long)(-59349047 * outputRate) * buf.length / (inputRate * 419599855));
         int[] tempBuffer = new int[outputLength];
         int i = 0;
         int phase = 0;

         for(int j = 0; j < buf.length; ++j) {
            if(guard == 464008258) {
               throw new IllegalStateException();
            }

            byte b = buf[j];
            // The phase picks which tap row to use; it always stays below the reduced input step
            // count.
            int[] coefficients = this.coefficients[phase];

            for(int k = 0; k < TAP_COUNT; ++k) {
               if(guard == 464008258) {
                  throw new IllegalStateException();
               }

               tempBuffer[k + i] += coefficients[k] * b;
            }

            // The phase advances by the output steps, and the whole multiples of the input steps
            // move the write position. For input 1 and output 2 the phase stays 0 and each byte
            // moves the write position by 2.
            int step = phase + -59349047 * outputRate;
            int advance = step / (inputRate * 419599855);
            i += advance;
            phase = step - advance * (inputRate * 419599855);
         }

         buf = new byte[outputLength];

         for(int index = 0; index < outputLength; ++index) {
            if(guard == 464008258) {
               throw new IllegalStateException();
            }

            // Adding 32768 before the 16-bit shift rounds the fixed-point sum to the nearest
            // integer, and the result is then clamped to the signed byte range.
            int sample = tempBuffer[index] + 32768 >> 16;
            if(sample < -128) {
               if(guard == 464008258) {
                  throw new IllegalStateException();
               }

               buf[index] = -128;
            } else if(sample > 127) {
               buf[index] = 127;
            } else {
               buf[index] = (byte)sample;
            }
         }
      }

      return buf;
   }

   /**
    * Reads an entry count and a cursor, then one entry per slot. Opcodes 0 and 1 name a field,
    * with opcode 1 also carrying an int. Opcodes 3 and 4 name a method with parameter type names,
    * and opcode 3 also carries a length-prefixed byte array for each parameter. Any other opcode
    * leaves its slot empty.
    */
   public static void loadReflectionTable(ByteBuffer entries, int unused, int guard) throws ClassNotFoundException, NoSuchFieldException, NoSuchMethodException {
      ReflectionCache cache = new ReflectionCache();
      cache.count = -1128534861 * entries.readUnsignedByte(1999025179);
      cache.cursor = 358487285 * entries.readInt(1983085082);
      cache.intSizes = new int[cache.count * 1348772475];
      cache.intOffsets = new int[cache.count * 1348772475];
      cache.fields = new Field[1348772475 * cache.count];
      cache.intIndexes = new int[cache.count * 1348772475];
      cache.methods = new Method[1348772475 * cache.count];
      cache.byteChunks = new byte[1348772475 * cache.count][][];

      for(int i = 0; i < cache.count * 1348772475; ++i) {
         int opcode = entries.readUnsignedByte(1250182923);
         // For opcodes other than 0 and 1, a guard other than -581344048 returns before the table
         // is queued.
         if(opcode != 0 && 1 != opcode) {
            if(guard != -581344048) {
               return;
            }

            if(3 != opcode) {
               if(guard != -581344048) {
                  return;
               }

               if(4 != opcode) {
                  continue;
               }

               if(guard != -581344048) {
                  return;
               }
            }

            String className = entries.readString(1059592926);
            String methodName = entries.readString(40168290);
            int numParams = entries.readUnsignedByte(1534741353);
            String[] paramTypes = new String[numParams];

            for(int j = 0; j < numParams; ++j) {
               paramTypes[j] = entries.readString(248112509);
            }

            byte[][] chunks = new byte[numParams][];
            if(opcode == 3) {
               for(int j = 0; j < numParams; ++j) {
                  if(guard != -581344048) {
                     throw new IllegalStateException();
                  }

                  int length = entries.readInt(2038478413);
                  chunks[j] = new byte[length];
                  entries.readBytes(chunks[j], 0, length, 1);
               }
            }

            cache.intSizes[i] = opcode;
            Class[] paramClasses = new Class[numParams];

            for(int j = 0; j < numParams; ++j) {
               if(guard != -581344048) {
                  throw new IllegalStateException();
               }

               paramClasses[j] = ClassLoaderUtil.loadClass(paramTypes[j], -310345723);
            }

            // Resolution uses declared members only, so an inherited method or field throws
            // NoSuchMethodException or NoSuchFieldException.
            cache.methods[i] = ClassLoaderUtil.loadClass(className, 1538352989).getDeclaredMethod(methodName, paramClasses);
            cache.byteChunks[i] = chunks;
         } else {
            String className = entries.readString(-230192338);
            String fieldName = entries.readString(2008388839);
            int intIndex = 0;
            if(1 == opcode) {
               intIndex = entries.readInt(2002592501);
            }

            cache.intSizes[i] = opcode;
            cache.intIndexes[i] = intIndex;
            cache.fields[i] = ClassLoaderUtil.loadClass(className, -82376720).getDeclaredField(fieldName);
         }
      }

      // The table is queued only after every entry has resolved; a lookup failure throws before
      // this point.
      MemberLoader.pool.addLast(cache);
   }

   public Resampler(int incomingSampleRate, int outgoingSampleRate) {
      // Equal rates leave coefficients null, which turns every resampling method into a
      // pass-through.
      if(incomingSampleRate != outgoingSampleRate) {
         int larger = incomingSampleRate;
         int smaller = outgoingSampleRate;
         if(outgoingSampleRate > incomingSampleRate) {
            larger = outgoingSampleRate;
            smaller = incomingSampleRate;
         }

         // reduce both rates by their greatest common divisor
         int remainder;
         // Euclid's algorithm leaves the divisor in larger. For 22050 and 44100 it is 22050, so
         // the input has 1 step and the output has 2.
         for(; 0 != smaller; smaller = remainder) {
            remainder = larger % smaller;
            larger = smaller;
         }

         int inputSteps = incomingSampleRate / larger;
         int outputSteps = outgoingSampleRate / larger;
         inputRate = -520537841 * inputSteps;
         outputRate = -1730256263 * outputSteps;
         coefficients = new int[inputSteps][TAP_COUNT];

         // windowed sinc filter taps for each input phase
         for(int phase = 0; phase < inputSteps; ++phase) {
            int[] row = coefficients[phase];
            // Each phase shifts the filter center by a fraction of a sample around tap 6. Only
            // taps within 7 of the center are filled, clipped to the 0..13 range.
            double center = (double)phase / inputSteps + 6.0;
            int tap = (int)Math.floor(center - 7.0 + 1.0);
            if(tap < 0) {
               tap = 0;
            }

            int end = (int)Math.ceil(center + 7.0);
            if(end > TAP_COUNT) {
               end = TAP_COUNT;
            }

            double gain = (double)outputSteps / inputSteps;

            for(; tap < end; ++tap) {
               double angle = Math.PI * (tap - center);
               double value = gain;
               // Near zero the sinc term tends to 1, so the division is skipped and the tap keeps
               // the bare gain.
               if(angle < -1.0E-4D || angle > 1.0E-4D) {
                  value *= Math.sin(angle) / angle;
               }

               // The sinc value is weighted by 0.54 + 0.46·cos of the scaled distance from the
               // center and stored as a rounded 16.16 integer.
               double taper = 0.54D + 0.46D * Math.cos(0.2243994752564138D * (tap - center));
               row[tap] = (int)Math.floor(65536.0D * (value * taper) + 0.5D);
            }
         }

      }
   }
}
