/**
 * Generates a piecewise-linear envelope over a sample span. It reads a waveform byte, start and
 * end ints, and a list of (timestamp, amplitude) points from a ByteBuffer. After reset, repeated
 * nextSample calls walk the points in order, ramping linearly between them, with timestamps scaled
 * from a 0–65536 range to the requested length. Levels are kept in fixed point shifted left 15
 * bits.
 */
public class Envelope {
   int[] amplitudes;
   int start;
   int waveform;
   int pointIndex;
   int[] timestamps = new int[2];
   int end;
   int pointCount = 2;
   int nextBreak;
   int currentLevel;
   int sampleCount;
   int increment;

   /**
    * Reads the waveform, start and end, then replaces the point lists; readTrailer and
    * decodeHeader read the same layout.
    */
   final void readHeader(ByteBuffer buffer) {
      this.waveform = buffer.readUnsignedByte(1124599322);
      this.start = buffer.readInt(2017098135);
      this.end = buffer.readInt(2029664599);
      this.readPoints(buffer);
   }

   /**
    * The count is one unsigned byte, so 0 to 255 points. Each point is two unsigned shorts, and
    * the old arrays are replaced.
    */
   final void readPoints(ByteBuffer buffer) {
      this.pointCount = buffer.readUnsignedByte(1393469168);
      this.timestamps = new int[this.pointCount];
      this.amplitudes = new int[this.pointCount];

      for(int i = 0; i < this.pointCount; ++i) {
         this.timestamps[i] = buffer.readUnsignedShort(66);
         this.amplitudes[i] = buffer.readUnsignedShort(-41);
      }

   }

   /**
    * Must be called before a new pass of nextSample, because the playback state carries over
    * between calls.
    */
   final void reset() {
      this.nextBreak = 0;
      this.pointIndex = 0;
      this.increment = 0;
      this.currentLevel = 0;
      this.sampleCount = 0;
   }

   /**
    * On reaching a break, it jumps to the current point's level and moves to the next point,
    * clamping at the last one. It then recomputes the slope only if the new break lies ahead.
    */
   final int nextSample(int length) {
      if(this.sampleCount >= this.nextBreak) {
         // Amplitudes are at most 65535, and 65535 << 15 = 2147450880, which still fits in an int.
         this.currentLevel = this.amplitudes[this.pointIndex++] << 15;
         if(this.pointIndex >= this.pointCount) {
            this.pointIndex = this.pointCount - 1;
         }

         // With the default points and length 100, the first call sets the break to
         // (int)(65535/65536*100) = 99. The increment is 2147450880/99 = 21691423, so the output
         // ramps from 0 toward 65535 over 99 samples.
         this.nextBreak = (int)(this.timestamps[this.pointIndex] / 65536.0D * length);
         if(this.nextBreak > this.sampleCount) {
            this.increment = ((this.amplitudes[this.pointIndex] << 15) - this.currentLevel) / (this.nextBreak - this.sampleCount);
         }
      }

      this.currentLevel += this.increment;
      ++this.sampleCount;
      // Returns the level before this step's increment, so the first sample after a break is
      // exactly that point's amplitude.
      return this.currentLevel - this.increment >> 15;
   }

   final void readTrailer(ByteBuffer buffer) {
      this.waveform = buffer.readUnsignedByte(1618761042);
      this.start = buffer.readInt(1996227921);
      this.end = buffer.readInt(2049932560);
      this.readPoints(buffer);
   }

   /**
    * The default is a straight ramp from amplitude 0 at time 0 to 65535 at time 65535.
    */
   Envelope() {
      this.amplitudes = new int[2];
      this.timestamps[0] = 0;
      this.timestamps[1] = '\uffff';
      this.amplitudes[0] = 0;
      this.amplitudes[1] = '\uffff';
   }

   final void decodeHeader(ByteBuffer buffer) {
      this.waveform = buffer.readUnsignedByte(1278488642);
      this.start = buffer.readInt(2060355168);
      this.end = buffer.readInt(2093955252);
      this.readPoints(buffer);
   }

   final void readFirstPoint(ByteBuffer buffer) {
      this.pointCount = buffer.readUnsignedByte(1660782465);
      this.timestamps = new int[this.pointCount];
      this.amplitudes = new int[this.pointCount];
      int i = 0;
      if(i < this.pointCount) {
         this.timestamps[i] = buffer.readUnsignedShort(19);
         this.amplitudes[i] = buffer.readUnsignedShort(90);
         ++i;
      }

   }

   /**
    * Same layout as readPoints: a count byte, then timestamp and amplitude shorts for each point.
    */
   final void decodePoints(ByteBuffer buffer) {
      this.pointCount = buffer.readUnsignedByte(1168526408);
      this.timestamps = new int[this.pointCount];
      this.amplitudes = new int[this.pointCount];

      for(int i = 0; i < this.pointCount; ++i) {
         this.timestamps[i] = buffer.readUnsignedShort(-11);
         this.amplitudes[i] = buffer.readUnsignedShort(46);
      }

   }

   final void readOnePoint(ByteBuffer buffer) {
      this.pointCount = buffer.readUnsignedByte(1245866460);
      this.timestamps = new int[this.pointCount];
      this.amplitudes = new int[this.pointCount];
      int i = 0;
      if(i < this.pointCount) {
         this.timestamps[i] = buffer.readUnsignedShort(8);
         this.amplitudes[i] = buffer.readUnsignedShort(-19);
         ++i;
      }

   }

   final void loadPoints(ByteBuffer buffer) {
      this.pointCount = buffer.readUnsignedByte(1324428525);
      this.timestamps = new int[this.pointCount];
      this.amplitudes = new int[this.pointCount];

      for(int i = 0; i < this.pointCount; ++i) {
         this.timestamps[i] = buffer.readUnsignedShort(-106);
         this.amplitudes[i] = buffer.readUnsignedShort(46);
      }

   }
}
