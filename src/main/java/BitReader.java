/*
 * Extends ByteBuffer with two ways to read its payload: bytes masked by a running key stream, and
 * a most-significant-bit-first bit reader over the same array. Keyed writes add the next keyStream
 * value to the byte, and keyed reads subtract it and mask the result to 0..255, so both sides must
 * draw keys in the same order. A setKey method must run first, since keyStream starts null. The
 * bit reader keeps its own bitOffset: markPosition seeds it from the byte offset, readBits
 * advances it, and alignToByte hands the rounded-up position back to the byte offset. Two static
 * helpers also live here, one drawing a loading progress bar and one stepping an actor along its
 * path.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public final class BitReader extends ByteBuffer {

	/**
	 * Replaces keyStream with a new KeyCipher built from key, so later keyed reads and writes draw
	 * from the new cipher; the offset argument is ignored.
	 */
	public void setKey(int[] key, int offset) {
		keyStream = new KeyCipher(key);
	}

	/**
	 * The position field is advanced before indexing, and the byte goes at the index just before
	 * the new position. value plus the next key is truncated to a byte, so any carry above 8 bits
	 * is lost.
	 */
	public void writeKeyedByte(int value, int unused) {
		payload[(offset -= 165605469) * -108028917 - 1] = (byte) (value + keyStream.nextKey((short) 3439));
	}

	/**
	 * Reads from the same index a keyed write would use, subtracts the next key and masks with
	 * 0xff, since subtraction binds tighter than &. Example: stored byte -3 (0xFD) with key 5
	 * gives 248.
	 */
	public int readKeyedByte(int unused) {
		return payload[(offset -= 165605469) * -108028917 - 1] - keyStream.nextKey((short) 25649) & 0xff;
	}

	/**
	 * Same keyed write as writeKeyedByte; only the short passed to nextKey differs.
	 */
	public void writeKeyedByteAlt(int value) {
		payload[(offset -= 165605469) * -108028917 - 1] = (byte) (value + keyStream.nextKey((short) 23820));
	}

	/**
	 * Reads count bits starting at the bit cursor, taking the high-order bits of each byte first,
	 * and returns them as an unsigned int.
	 */
	public int readBits(int count, byte flag) {
		// byteIndex is the byte holding the current bit, and bitsLeft counts the unread bits in
		// that byte, from 1 to 8.
		int byteIndex = 218286619 * bitOffset >> 3;
		int bitsLeft = 8 - (bitOffset * 218286619 & 7);
		int value = 0;
		// The cursor is moved past all count bits up front. byteIndex and bitsLeft were already
		// taken from the old position, so the rest of the method works only on locals.
		bitOffset += -1492058093 * count;
		// Each pass takes all remaining bits of the current byte, shifts them above the bits still
		// to come, and moves to a fresh byte with 8 bits.
		for (; count > bitsLeft; count -= bitsLeft, bitsLeft = 8) {
			// A flag of -1 throws IllegalStateException whenever a loop pass runs or the read ends
			// exactly on a byte boundary.
			if (flag == -1) {
				throw new IllegalStateException();
			}
			value += (payload[byteIndex++] & bitMasks[bitsLeft]) << count - bitsLeft;
		}
		int result;
		// If the request ends exactly at the byte's end, the low bitsLeft bits are taken whole.
		// Otherwise the wanted bits are the top count of the remaining ones, shifted down.
		// Example: at bit 5 with count 6, the loop adds (payload[0] & 7) << 3, then count is 3 and
		// the result adds payload[1] >> 5 & 7.
		if (bitsLeft == count) {
			if (flag == -1) {
				throw new IllegalStateException();
			}
			result = value + (payload[byteIndex] & bitMasks[bitsLeft]);
		} else {
			result = value + (payload[byteIndex] >> bitsLeft - count & bitMasks[count]);
		}
		return result;
	}

	/**
	 * Rounds the bit position up to whole bytes and stores that as the byte offset; bit 13 gives
	 * byte 2, and bit 16 also gives byte 2.
	 */
	public void alignToByte(byte flag) {
		offset = -165605469 * ((7 + bitOffset * 218286619) / 8);
	}

	/**
	 * Bits still unread if the data is bytes long; for example, 10 bytes at bit position 13 gives
	 * 67. The result goes negative once reading has passed that length.
	 */
	public int remainingBits(int bytes, int unused) {
		return 8 * bytes - bitOffset * 218286619;
	}

	public void setKeyAlt(int[] key) {
		keyStream = new KeyCipher(key);
	}

	public void setKeyTwo(int[] key) {
		keyStream = new KeyCipher(key);
	}

	public void writeKeyedByteThree(int value) {
		payload[(offset -= 165605469) * -108028917 - 1] = (byte) (value + keyStream.nextKey((short) 13982));
	}

	/**
	 * Recomputes bitOffset only from the byte offset, which overwrites any earlier bit position;
	 * readBits then continues from the derived position.
	 */
	public void markPosition(int unused) {
		bitOffset = 2065475208 * offset;
	}

	public void writeKeyedByteFour(int value) {
		payload[(offset -= 165605469) * -108028917 - 1] = (byte) (value + keyStream.nextKey((short) 18051));
	}

	public void writeKeyedByteFive(int value) {
		payload[(offset -= 165605469) * -108028917 - 1] = (byte) (value + keyStream.nextKey((short) 3750));
	}

	public void writeKeyedByteSix(int value) {
		payload[(offset -= 165605469) * -108028917 - 1] = (byte) (value + keyStream.nextKey((short) 18302));
	}

	public void writeKeyedByteSeven(int value) {
		payload[(offset -= 165605469) * -108028917 - 1] = (byte) (value + keyStream.nextKey((short) 2177));
	}

	public int readKeyedByteAlt() {
		return payload[(offset -= 165605469) * -108028917 - 1] - keyStream.nextKey((short) 15030) & 0xff;
	}

	public int readKeyedByteTwo() {
		return payload[(offset -= 165605469) * -108028917 - 1] - keyStream.nextKey((short) 775) & 0xff;
	}

	/**
	 * Null until a setKey method runs; every keyed read or write draws one key from it.
	 */
	KeyCipher keyStream;
	/**
	 * Entry n has the low n bits set, for n from 0 to 32, and entry 32 is -1 (all bits). readBits
	 * only indexes it with values from 0 to 8.
	 */
	final static int[] bitMasks = { 0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383,
			32767, 65535, 131071, 262143, 524287, 1048575, 2097151, 4194303, 8388607, 16777215, 33554431,
			67108863, 134217727, 268435455, 536870911, 1073741823, Integer.MAX_VALUE, -1 };
	static final int keyLimit = 21;
	public static int bitPosition;
	/**
	 * Bit cursor used by readBits, separate from the inherited byte offset; the two are linked
	 * only through markPosition and alignToByte.
	 */
	int bitOffset;
	static int[] extraBuffer;
	public static final int lowBound = 134;
	public static final int highBound = 206;

	/**
	 * Allocation is left to ByteBuffer; keyStream starts null and bitOffset starts at zero.
	 */
	public BitReader(int size) {
		super(size);
	}

	/**
	 * Draws a 304 by 34 bar centred on the applet panel, filling 3 pixels per progress unit and
	 * writing text over it. Fonts and the offscreen image are created on first use. A non-zero
	 * flag throws whenever one of those lazy steps is needed.
	 */
	protected final static void drawProgressBar(int progress, String text, Color color, byte flag) {
		Graphics graphics = AppletHost.panel.getGraphics();
		// Font and metrics are created together once, so later calls measure text with the same
		// font they draw.
		if (null == FontHolder.font) {
			if (flag != 0) {
				throw new IllegalStateException();
			}
			FontHolder.font = new Font("Helvetica", Font.BOLD, 13);
			RenderState.metrics = AppletHost.panel.getFontMetrics(FontHolder.font);
		}
		// The whole canvas is blacked out once per needsClear request, and the flag is then
		// cleared so later frames only repaint the bar.
		if (RenderState.needsClear) {
			if (flag != 0) {
				throw new IllegalStateException();
			}
			RenderState.needsClear = false;
			graphics.setColor(Color.black);
			graphics.fillRect(0, 0, 1310975311 * Canvas2.width, WindowSize.height * 999490699);
		}
		// A null color falls back to a dark red.
		if (color == null) {
			if (flag != 0) {
				throw new IllegalStateException();
			}
			color = new Color(140, 17, 17);
		}
		if (GraphicsUtil.progressImage == null) {
			if (flag != 0) {
				throw new IllegalStateException();
			}
			// The offscreen image is made once and redrawn each call, so the bar never flickers
			// through a partial paint.
			GraphicsUtil.progressImage = AppletHost.panel.createImage(304, 34);
		}
		Graphics imageGraphics = GraphicsUtil.progressImage.getGraphics();
		imageGraphics.setColor(color);
		imageGraphics.drawRect(0, 0, 303, 33);
		// Example: progress 40 fills x 2 to 121 in color, and the next black fill covers x 122 to
		// 301. Progress 100 fills the whole 300-pixel interior.
		imageGraphics.fillRect(2, 2, 3 * progress, 30);
		imageGraphics.setColor(Color.black);
		imageGraphics.drawRect(1, 1, 301, 31);
		imageGraphics.fillRect(3 * progress + 2, 2, 300 - 3 * progress, 30);
		imageGraphics.setFont(FontHolder.font);
		imageGraphics.setColor(Color.white);
		// Text is centred horizontally using the stored metrics, with its baseline at y 22.
		imageGraphics.drawString(text, (304 - RenderState.metrics.stringWidth(text)) / 2, 22);
		// Centres the image on the canvas; 152 is half the image width.
		graphics.drawImage(GraphicsUtil.progressImage, 1310975311 * Canvas2.width / 2 - 152,
				WindowSize.height * 999490699 / 2 - 18, null);
		imageGraphics.dispose();
		graphics.dispose();
	}

	/**
	 * Moves actor one tick toward the last entry of its path, choosing a facing, a walk animation
	 * and a step size. A guard at or above 304829999 throws or returns at many branches.
	 */
	static final void moveTowardTarget(Actor actor, int guard) {
		actor.movementSequence = -578773519 * actor.idleSequence;
		// An empty path clears idleTicks and leaves the position alone.
		if (0 == actor.pathLength * 389597651) {
			if (guard >= 304829999) {
				throw new IllegalStateException();
			}
			actor.idleTicks = 0;
			return;
		}
		// While a sequence with no delay is playing, the loaded data can freeze movement. The
		// walkCost field is checked when turnCounter is positive, and swimCost otherwise; a zero
		// value adjusts idleTicks and returns without moving.
		if (actor.sequence * -235902795 != -1 && -698119751 * actor.sequenceDelay == 0) {
			if (guard >= 304829999) {
				return;
			}
			ActorData data = DataLoader.load(-235902795 * actor.sequence, 1821348296);
			if (actor.turnCounter * 1995436985 > 0) {
				if (guard >= 304829999) {
					throw new IllegalStateException();
				}
				if (data.walkCost * -880273393 == 0) {
					if (guard >= 304829999) {
						return;
					}
					actor.idleTicks -= 140201493;
					return;
				}
			}
			if (actor.turnCounter * 1995436985 <= 0) {
				if (guard >= 304829999) {
					throw new IllegalStateException();
				}
				if (-2092020331 * data.swimCost == 0) {
					if (guard >= 304829999) {
						return;
					}
					actor.idleTicks -= 140201493;
					return;
				}
			}
		}
		int curX = -657252599 * actor.posX;
		int curY = actor.posY * -1947713529;
		// The target is the last path entry scaled by 128, plus an offset taken from actor.size.
		int targetX = actor.size * -464316864
				+ 128 * actor.pathXs[389597651 * actor.pathLength - 1];
		int targetY = 128 * actor.pathYs[389597651 * actor.pathLength - 1]
				+ -464316864 * actor.size;
		// Only targets within 256 units on both axes are walked to step by step; anything farther
		// falls through to the snap at the end.
		if (targetX - curX <= 256) {
			if (guard >= 304829999) {
				throw new IllegalStateException();
			}
			if (targetX - curX >= -256) {
				if (guard >= 304829999) {
					throw new IllegalStateException();
				}
				if (targetY - curY <= 256) {
					if (guard >= 304829999) {
						throw new IllegalStateException();
					}
					if (targetY - curY >= -256) {
						boolean turning;
						// facing is picked from the signs of the x and y differences. When x is
						// behind but y is not, turning defers the choice to the loop, where y
						// ahead or y level picks between two values. If both axes already match,
						// facing is left unchanged.
						if (curX < targetX) {
							if (guard >= 304829999) {
								throw new IllegalStateException();
							}
							if (curY < targetY) {
								actor.facing = -1699554048;
								turning = false;
							} else {
								turning = true;
							}
						} else if (curX > targetX) {
							if (guard >= 304829999) {
								return;
							}
							if (curY < targetY) {
								if (guard >= 304829999) {
									throw new IllegalStateException();
								}
								actor.facing = -1878725888;
								turning = false;
							} else if (curY > targetY) {
								actor.facing = -2057897728;
								turning = false;
							} else {
								actor.facing = 179171840;
								turning = false;
							}
						} else if (curY < targetY) {
							if (guard >= 304829999) {
								return;
							}
							actor.facing = 358343680;
							turning = false;
						} else if (curY > targetY) {
							if (guard >= 304829999) {
								return;
							}
							actor.facing = 0;
							turning = false;
						} else {
							turning = false;
						}
						while (true) {
							if (turning) {
								if (curY > targetY) {
									if (guard >= 304829999) {
										throw new IllegalStateException();
									}
									actor.facing = -1520382208;
									turning = false;
									continue;
								}
								actor.facing = 537515520;
								turning = false;
								continue;
							}
							// The difference between facing and rotation is masked to 0..2047 and
							// then folded into -1023..1024. Example: a raw value of 1500 becomes
							// -548.
							int angleDelta = -1056339127 * actor.facing - actor.rotation * 2102215469 & 0x7ff;
							if (angleDelta > 1024) {
								if (guard >= 304829999) {
									throw new IllegalStateException();
								}
								angleDelta -= 2048;
							}
							// walkBackSequence is the default, and it stays chosen for differences
							// of 768 or more or below -768.
							int animId = 264350751 * actor.walkBackSequence;
							boolean checkAngle;
							if (angleDelta >= -256) {
								if (guard >= 304829999) {
									throw new IllegalStateException();
								}
								if (angleDelta <= 256) {
									if (guard >= 304829999) {
										throw new IllegalStateException();
									}
									animId = actor.walkSequence * 1772240595;
									checkAngle = false;
								} else {
									checkAngle = true;
								}
							} else {
								checkAngle = true;
							}
							while (true) {
								if (checkAngle) {
									// A difference from 256 to 767 picks walkRightSequence, and
									// one from -768 to -257 picks walkLeftSequence. A difference
									// from -256 to 256 has already picked walkSequence, so -548
									// ends up on the left sequence.
									if (angleDelta >= 256 && angleDelta < 768) {
										if (guard >= 304829999) {
											throw new IllegalStateException();
										}
										animId = 987471885 * actor.walkRightSequence;
										checkAngle = false;
										continue;
									}
									if (angleDelta >= -768) {
										if (guard >= 304829999) {
											throw new IllegalStateException();
										}
										if (angleDelta > -256) {
											checkAngle = false;
											continue;
										}
										if (guard >= 304829999) {
											throw new IllegalStateException();
										}
										animId = -1823461349 * actor.walkLeftSequence;
										checkAngle = false;
										continue;
									}
									checkAngle = false;
									continue;
								}
								// Any missing directional animation falls back to walkSequence.
								if (-1 == animId) {
									animId = actor.walkSequence * 1772240595;
								}
								actor.movementSequence = -407864553 * animId;
								// The base step is 4. It is set to 2 while turning with no target
								// and a non-zero stepBoost, and raised to 6 or 8 for longer paths
								// or while idleTicks is positive. Actors that cannot move reach
								// the higher sizes one path entry sooner.
								int stepSize = 4;
								boolean moveAllowed = true;
								// Only player actors can turn off moveAllowed, through their
								// definition; every other actor keeps it true.
								if (actor instanceof PlayerActor) {
									moveAllowed = ((PlayerActor) actor).definition.canMove;
								}
								if (moveAllowed) {
									if (2102215469 * actor.rotation != actor.facing * -1056339127
											&& actor.targetIndex * 1178772513 == -1) {
										if (guard >= 304829999) {
											throw new IllegalStateException();
										}
										if (0 != -1136347489 * actor.stepBoost) {
											stepSize = 2;
										}
									}
									if (actor.pathLength * 389597651 > 2) {
										if (guard >= 304829999) {
											throw new IllegalStateException();
										}
										stepSize = 6;
									}
									if (actor.pathLength * 389597651 > 3) {
										stepSize = 8;
									}
									if (1399647939 * actor.idleTicks > 0) {
										if (guard >= 304829999) {
											throw new IllegalStateException();
										}
										if (389597651 * actor.pathLength > 1) {
											if (guard >= 304829999) {
												throw new IllegalStateException();
											}
											stepSize = 8;
											actor.idleTicks -= -140201493;
										}
									}
								} else {
									if (389597651 * actor.pathLength > 1) {
										if (guard >= 304829999) {
											throw new IllegalStateException();
										}
										stepSize = 6;
									}
									if (actor.pathLength * 389597651 > 2) {
										if (guard >= 304829999) {
											return;
										}
										stepSize = 8;
									}
									if (1399647939 * actor.idleTicks > 0 && actor.pathLength * 389597651 > 1) {
										if (guard >= 304829999) {
											throw new IllegalStateException();
										}
										stepSize = 8;
										actor.idleTicks -= -140201493;
									}
								}
								// A run flag on the current waypoint doubles the step. Example: a
								// path of 3 with moveAllowed gives 6, which becomes 12 when
								// running.
								if (actor.runFlags[actor.pathLength * 389597651 - 1]) {
									if (guard >= 304829999) {
										throw new IllegalStateException();
									}
									stepSize <<= 1;
								}
								// At 8 or more per tick, a plain walk animation is swapped for
								// runSequence when one exists.
								if (stepSize >= 8 && 1772240595 * actor.walkSequence == actor.movementSequence * -421630809) {
									if (guard >= 304829999) {
										throw new IllegalStateException();
									}
									if (-1 != 1385009011 * actor.runSequence) {
										if (guard >= 304829999) {
											throw new IllegalStateException();
										}
										actor.movementSequence = -759946155 * actor.runSequence;
									}
								}
								// X is stepped first; a pending backward X step is handled inside the loop
								boolean checkLeft;
								// Each step is clamped so the actor never passes the target.
								// Example: x 100, target 105 and step 8 gives 108, which is
								// clamped to 105.
								if (curX < targetX) {
									actor.posX += 962338617 * stepSize;
									if (-657252599 * actor.posX > targetX) {
										actor.posX = 962338617 * targetX;
										checkLeft = false;
									} else {
										checkLeft = false;
									}
								} else {
									checkLeft = true;
								}
								while (true) {
									if (checkLeft) {
										if (curX > targetX) {
											if (guard >= 304829999) {
												throw new IllegalStateException();
											}
											actor.posX -= 962338617 * stepSize;
											if (-657252599 * actor.posX < targetX) {
												if (guard >= 304829999) {
													throw new IllegalStateException();
												}
												actor.posX = targetX * 962338617;
												checkLeft = false;
												continue;
											}
											checkLeft = false;
											continue;
										}
										checkLeft = false;
										continue;
									}
									// Y moves after X and is clamped in the same way, so a
									// diagonal move can finish on one axis before the other.
									if (curY < targetY) {
										if (guard >= 304829999) {
											throw new IllegalStateException();
										}
										actor.posY += 1480535479 * stepSize;
										if (actor.posY * -1947713529 > targetY) {
											if (guard >= 304829999) {
												throw new IllegalStateException();
											}
											actor.posY = 1480535479 * targetY;
										}
										break;
									}
									if (curY <= targetY) {
										break;
									}
									if (guard >= 304829999) {
										return;
									}
									actor.posY -= 1480535479 * stepSize;
									if (-1947713529 * actor.posY >= targetY) {
										break;
									}
									if (guard >= 304829999) {
										throw new IllegalStateException();
									}
									actor.posY = 1480535479 * targetY;
									break;
								}
								// Only when both axes land exactly on the waypoint are pathLength,
								// and turnCounter if positive, updated, which changes the entry
								// the next call aims at.
								if (targetX == -657252599 * actor.posX) {
									if (guard >= 304829999) {
										throw new IllegalStateException();
									}
									if (-1947713529 * actor.posY == targetY) {
										if (guard >= 304829999) {
											throw new IllegalStateException();
										}
										actor.pathLength -= 2020832859;
										if (1995436985 * actor.turnCounter > 0) {
											if (guard >= 304829999) {
												throw new IllegalStateException();
											}
											actor.turnCounter -= 1626874505;
										}
									}
								}
								return;
							}
						}
					}
					if (guard >= 304829999) {
						throw new IllegalStateException();
					}
				}
			}
		}
		// A target farther than 256 on either axis is reached at once by setting the position
		// directly.
		actor.posX = 962338617 * targetX;
		actor.posY = targetY * 1480535479;
	}

}
