public class VorbisResidue {
  /**
   * Field initializers run before the constructor body, so this 16-bit word and the 24-bit begin
   * are read first and must stay in this order. A value of 0 selects the strided layout of residue
   * type 0; any other value takes the interleaved path.
   */
  int interleaveFlag = VorbisStream.readBits(16);
  int residueBegin = VorbisStream.readBits(24);
  /**
   * Partitions cover residueBegin up to this exclusive end in steps of partitionSize; any
   * remainder shorter than one partition is not decoded.
   */
  int residueEnd;
  int[] codebookMap;
  int partitionSize;
  int classCount;
  int classbookIndex;

  VorbisResidue() {
    this.residueEnd = VorbisStream.readBits(24);
    // The stored sizes include the +1, so a raw 0 means one sample per partition and one class.
    this.partitionSize = VorbisStream.readBits(24) + 1;
    this.classCount = VorbisStream.readBits(6) + 1;
    this.classbookIndex = VorbisStream.readBits(8);
    int[] classes = new int[this.classCount];

    // Each class's cascade bitmap has 3 low bits, then 5 high bits only when a flag bit is set.
    // For example low 5 with high 1 gives 1 << 3 | 5 = 13, binary 1101, so passes 0, 2 and 3 have
    // books.
    for (int i = 0; i < this.classCount; ++i) {
      int highBits = 0;
      int lowBits = VorbisStream.readBits(3);
      boolean hasHighBits = VorbisStream.readBit() != 0;
      if (hasHighBits) {
        highBits = VorbisStream.readBits(5);
      }

      classes[i] = highBits << 3 | lowBits;
    }

    // Eight entries per class, one per pass, at cls * 8 + pass; a pass whose cascade bit is clear
    // gets -1 and reads no book number.
    this.codebookMap = new int[this.classCount * 8];

    for (int i = 0; i < this.classCount * 8; ++i) {
      this.codebookMap[i] = (classes[i >> 3] & 1 << (i & 7)) != 0 ? VorbisStream.readBits(8) : -1;
    }
  }

  void decodeFrameA(float[] pcm, int dataLen, boolean doNotDecode) {
    // Zeroes pcm[0..dataLen) even when doNotDecode is set, so a skipped channel still yields
    // silence. When decoding, pcm must hold indices up to residueEnd - 1.
    for (int t = 0; t < dataLen; ++t) {
      pcm[t] = 0.0F;
    }

    if (!doNotDecode) {
      int classesPerWord = VorbisStream.codebooks[this.classbookIndex].dimensions;
      // For example begin 0, end 256 and partitionSize 32 give 8 partitions.
      int partitionCount = (this.residueEnd - this.residueBegin) / this.partitionSize;
      int[] partitionClasses = new int[partitionCount];

      for (int pass = 0; pass < 8; ++pass) {
        for (int i = 0; i < partitionCount; ) {
          int classWord;
          int partLength;
          // Classes are read only on pass 0 and kept in partitionClasses for passes 1 to 7, so
          // pass 0 must run first and in partition order.
          if (pass == 0) {
            classWord = VorbisStream.codebooks[this.classbookIndex].readIndex();

            // Splits the class word into classesPerWord base-classCount digits, filling from the
            // last partition back, so the first partition gets the most significant digit. With
            // classCount 3, two per word and word 7, 7 % 3 = 1 goes to i + 1, then 7 / 3 = 2 goes
            // to i. Digits past the last partition are dropped.
            for (partLength = classesPerWord - 1; partLength >= 0; --partLength) {
              if (i + partLength < partitionCount) {
                partitionClasses[i + partLength] = classWord % this.classCount;
              }

              classWord /= this.classCount;
            }
          }

          // classWord is reused here to count the partitions this word covers, and i advances with
          // it.
          for (classWord = 0; classWord < classesPerWord; ++classWord) {
            int cls = partitionClasses[i];
            int book = this.codebookMap[cls * 8 + pass];
            if (book >= 0) {
              int ofs = this.residueBegin + i * this.partitionSize;
              VorbisCodebook codebook = VorbisStream.codebooks[book];
              int r;
              int dim;
              float[] vector;
              // In the strided layout, a partitionSize of 8 with 2 dimensions gives a stride of 4,
              // so one vector's values land at ofs + r and ofs + r + 4.
              if (this.interleaveFlag == 0) {
                partLength = this.partitionSize / codebook.dimensions;

                for (r = 0; r < partLength; ++r) {
                  vector = codebook.readVector();

                  for (dim = 0; dim < codebook.dimensions; ++dim) {
                    pcm[ofs + r + dim * partLength] += vector[dim];
                  }
                }
              } else {
                // In the interleaved layout, each vector's values fill consecutive positions until
                // the partition is covered.
                r = 0;

                while (r < this.partitionSize) {
                  vector = codebook.readVector();

                  for (dim = 0; dim < codebook.dimensions; ++dim) {
                    pcm[ofs + r] += vector[dim];
                    ++r;
                  }
                }
              }
            }

            ++i;
            // Stops partway through a word at the last partition so the outer loop can end.
            if (i >= partitionCount) {
              break;
            }
          }
        }
      }
    }

  }

  /**
   * Same decode as decodeFrameA.
   */
  void decodeFrameB(float[] pcm, int dataLen, boolean doNotDecode) {
    for (int t = 0; t < dataLen; ++t) {
      pcm[t] = 0.0F;
    }

    if (!doNotDecode) {
      int classesPerWord = VorbisStream.codebooks[this.classbookIndex].dimensions;
      int partitionCount = (this.residueEnd - this.residueBegin) / this.partitionSize;
      int[] partitionClasses = new int[partitionCount];

      for (int pass = 0; pass < 8; ++pass) {
        for (int i = 0; i < partitionCount; ) {
          int classWord;
          int partLength;
          if (pass == 0) {
            classWord = VorbisStream.codebooks[this.classbookIndex].readIndex();

            for (partLength = classesPerWord - 1; partLength >= 0; --partLength) {
              if (i + partLength < partitionCount) {
                partitionClasses[i + partLength] = classWord % this.classCount;
              }

              classWord /= this.classCount;
            }
          }

          for (classWord = 0; classWord < classesPerWord; ++classWord) {
            int cls = partitionClasses[i];
            int book = this.codebookMap[cls * 8 + pass];
            if (book >= 0) {
              int ofs = this.residueBegin + i * this.partitionSize;
              VorbisCodebook codebook = VorbisStream.codebooks[book];
              int r;
              int dim;
              float[] vector;
              if (this.interleaveFlag == 0) {
                partLength = this.partitionSize / codebook.dimensions;

                for (r = 0; r < partLength; ++r) {
                  vector = codebook.readVector();

                  for (dim = 0; dim < codebook.dimensions; ++dim) {
                    pcm[ofs + r + dim * partLength] += vector[dim];
                  }
                }
              } else {
                r = 0;

                while (r < this.partitionSize) {
                  vector = codebook.readVector();

                  for (dim = 0; dim < codebook.dimensions; ++dim) {
                    pcm[ofs + r] += vector[dim];
                    ++r;
                  }
                }
              }
            }

            ++i;
            if (i >= partitionCount) {
              break;
            }
          }
        }
      }
    }

  }

  /**
   * Same decode as decodeFrameA.
   */
  void decodeFrameC(float[] pcm, int dataLen, boolean doNotDecode) {
    for (int t = 0; t < dataLen; ++t) {
      pcm[t] = 0.0F;
    }

    if (!doNotDecode) {
      int classesPerWord = VorbisStream.codebooks[this.classbookIndex].dimensions;
      int partitionCount = (this.residueEnd - this.residueBegin) / this.partitionSize;
      int[] partitionClasses = new int[partitionCount];

      for (int pass = 0; pass < 8; ++pass) {
        for (int i = 0; i < partitionCount; ) {
          int classWord;
          int partLength;
          if (pass == 0) {
            classWord = VorbisStream.codebooks[this.classbookIndex].readIndex();

            for (partLength = classesPerWord - 1; partLength >= 0; --partLength) {
              if (i + partLength < partitionCount) {
                partitionClasses[i + partLength] = classWord % this.classCount;
              }

              classWord /= this.classCount;
            }
          }

          for (classWord = 0; classWord < classesPerWord; ++classWord) {
            int cls = partitionClasses[i];
            int book = this.codebookMap[cls * 8 + pass];
            if (book >= 0) {
              int ofs = this.residueBegin + i * this.partitionSize;
              VorbisCodebook codebook = VorbisStream.codebooks[book];
              int r;
              int dim;
              float[] vector;
              if (this.interleaveFlag == 0) {
                partLength = this.partitionSize / codebook.dimensions;

                for (r = 0; r < partLength; ++r) {
                  vector = codebook.readVector();

                  for (dim = 0; dim < codebook.dimensions; ++dim) {
                    pcm[ofs + r + dim * partLength] += vector[dim];
                  }
                }
              } else {
                r = 0;

                while (r < this.partitionSize) {
                  vector = codebook.readVector();

                  for (dim = 0; dim < codebook.dimensions; ++dim) {
                    pcm[ofs + r] += vector[dim];
                    ++r;
                  }
                }
              }
            }

            ++i;
            if (i >= partitionCount) {
              break;
            }
          }
        }
      }
    }

  }
}
