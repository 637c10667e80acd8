/**
 * Applies a packet of actor updates to the client's actor table, and appends right-click menu
 * entries. updateEntities zeroes the stale and updated counters and calls PlayerActor.readMovement
 * and WindowSize.readNewEntries. It then walks client.updatedActorIndices, reading one flag byte
 * per actor and, for each set bit, a block of fields from client.packetBuffer. After that it
 * removes stale actors that were not touched this cycle. Finally it checks that the buffer offset
 * landed exactly on the packet length and that every listed actor slot is filled. addMenuEntry
 * writes one row across six parallel client arrays at the current menu count. Both methods work
 * only through static state on client.
 */
public class ClientSync {

	static Archive pendingPacket;

	public static final int defaultFlags = 33;

	static final int modeCode = 83;

	public static boolean dirty = false;

	/**
	 * Reads the per-actor update blocks from the packet buffer. The guard value is an
	 * opaque check argument: values at or below the threshold abort the update.
	 */
	static final void updateEntities(int guard){
		// Both counters are cleared before the two reader calls, so the loops below only cover
		// indices recorded while reading this packet.
		client.staleActorCount = 0;
		client.updatedActorCount = 0;
		PlayerActor.readMovement((byte) -31);
		WindowSize.readNewEntries(696195214);

		for (int i = 0; i < client.updatedActorCount * 1065912493; ++i) {
			if (guard <= -1936758521) {
				throw new IllegalStateException();
			}

			int actorIndex = client.updatedActorIndices[i];

			PlayerActor pc = client.actors[actorIndex];

			// The flag byte selects which blocks follow. They are read in the fixed bit order 8,
			// 0x40, 2, 0x20, 1, 4, 16, 128. That order must match how the packet was written,
			// because every block consumes bytes from the same shared buffer.
			int flags = client.packetBuffer.readUnsignedByte(1679745563);
			if ((flags & 8) != 0) {
				if (guard <= -1936758521) {
					throw new IllegalStateException();
				}
				int hitType = client.packetBuffer.readUnsignedByte(1781985772);
				int hitDamage = client.packetBuffer.readUnsignedByte(1797910146);
				pc.addHitSplat(hitType, hitDamage, -1108018921 * client.cycle, (short) 160);
				pc.combatCycle = -1563967381 * client.cycle - 2010692548;

				// This hit block reads health with the negated-byte reader and max health with the
				// plain reader. The bit 1 block below reads every field with the subtracted-byte
				// reader, so the two blocks cannot be swapped.
				pc.health = -140300461 * client.packetBuffer.readUnsignedByteNegated(-99);
				pc.maxHealth = client.packetBuffer.readUnsignedByte(1408243178) * 634998183;
			}

			if ((flags & 0x40) != 0) {
				if (guard <= -1936758521) {
					return;
				}

				pc.facingX = 238931759 * client.packetBuffer.readUnsignedShortAdded(-1169592356);
				pc.facingY = 1963773809 * client.packetBuffer.readUnsignedShortAdded(-2015896674);
			}

			if (0 != (flags & 2)) {
				if (guard <= -1936758521) {
					throw new IllegalStateException();
				}

				pc.graphicId = client.packetBuffer.readUnsignedShortLittleEndian(1308007749) * -254579445;
				// One int carries two values. The upper 16 bits become the graphic height, and the
				// lower 16 bits are a delay added to the current cycle to give the start cycle.
				// For example, 0x00050003 gives height 5 and a start three cycles from now.
				int packed = client.packetBuffer.readIntSwapped(-1460572656);
				pc.graphicHeight = (packed >> 16) * 739577887;
				pc.graphicStartCycle = 710620393 * (-1108018921 * client.cycle + (packed & 65535));
				pc.graphicFrame = 0;
				pc.graphicFrameCycle = 0;

				if (-1218387111 * pc.graphicStartCycle > client.cycle * -1108018921) {
					if (guard <= -1936758521) {
						throw new IllegalStateException();
					}
					pc.graphicFrame = 1303970977;
				}

				// 65535, the largest unsigned short, is read as a sentinel and replaced rather
				// than kept as a graphic id.
				if (-1586760029 * pc.graphicId == 65535) {
					if (guard <= -1936758521) {
						throw new IllegalStateException();
					}
					pc.graphicId = 254579445;
				}
			}

			if (0 != (flags & 0x20)) {
				if (guard <= -1936758521) {
					throw new IllegalStateException();
				}

				// Bit 0x20 swaps the actor's definition for the one looked up by the unsigned
				// short id that follows.
				pc.setDefinition(NpcDefinitions.get(client.packetBuffer.readUnsignedShort(-98), 694177493));
			}

			if ((flags & 1) != 0) {
				if (guard <= -1936758521) {
					throw new IllegalStateException();
				}

				pc.addHitSplat(client.packetBuffer.readUnsignedByteSubtracted(630927053), client.packetBuffer.readUnsignedByteNegated(-101), client.cycle * -1108018921, (short) 160);
				pc.combatCycle = -2010692548 +  (-1563967381 * client.cycle);
				pc.health = -140300461 * client.packetBuffer.readUnsignedByteSubtracted(630927053);
				pc.maxHealth = client.packetBuffer.readUnsignedByteSubtracted(630927053) * 634998183;
			}

			if (0 != (flags & 4)) {
				if (guard <= -1936758521) {
					throw new IllegalStateException();
				}

				// The text timer is reset whenever new overhead text arrives, even if the text is
				// the same as before.
				pc.overheadText = client.packetBuffer.readString(223340768);
				pc.overheadTextCycle = 775871068;
			}

			// The label lets the animation logic leave early with break. The reset at the bottom
			// is skipped when the same sequence is replayed or when a lower-priority sequence is
			// rejected.
			animationUpdate: {
				if (0 != (flags & 16)) {
					int sequenceId = client.packetBuffer.readUnsignedShortAdded(-902419053);
					// 65535 becomes -1. A -1 request skips the priority check below, so it always
					// reaches the reset and clears any running sequence.
					if (sequenceId == 65535) {
						if (guard <= -1936758521) {
							throw new IllegalStateException();
						}
						sequenceId = -1;
					}

					int delay = client.packetBuffer.readUnsignedByteAdded(1);
					// When the same non-negative sequence arrives again, its replayMode decides
					// what happens. Mode 1 restarts it from frame 0 with the new delay, mode 2
					// only clears the loop count, and any other mode leaves it running untouched.
					if (pc.sequence * -235902795 == sequenceId) {
						if (guard <= -1936758521) {
							throw new IllegalStateException();
						}

						if (-1 != sequenceId) {
							if (guard <= -1936758521) {
								return;
							}

							Sequence current = DataLoader.loadSequence(sequenceId, 1222822620);
							int replayMode = current.replayMode * 1221860741;
							if (1 == replayMode) {
								pc.sequenceFrame = 0;
								pc.sequenceFrameCycle = 0;
								pc.sequenceDelay = -481579895 * delay;
								pc.sequenceLoopCount = 0;
							}

							if (replayMode == 2) {
								pc.sequenceLoopCount = 0;
							}

							break animationUpdate;
						}
					}

					if (sequenceId != -1) {
						if (guard <= -1936758521) {
							throw new IllegalStateException();
						}

						if (-235902795 * pc.sequence != -1) {
							if (guard <= -1936758521) {
								throw new IllegalStateException();
							}

							// When a different sequence arrives while one is active, the incoming
							// one wins on equal or higher priority. If its priority is strictly
							// lower, it is dropped.
							Sequence incoming = DataLoader.loadSequence(sequenceId, 1242083683);
							Sequence active = DataLoader.loadSequence(-235902795 * pc.sequence, 1624622264);
							if (incoming.priority * 1115995267 < active.priority * 1115995267) {
								break animationUpdate;
							}
						}
					}

					pc.sequence = 257639837 * sequenceId;
					pc.sequenceFrame = 0;
					pc.sequenceFrameCycle = 0;
					pc.sequenceDelay = delay * -481579895;
					pc.sequenceLoopCount = 0;
					// The actor's path length at the moment the sequence starts is kept alongside
					// it.
					pc.sequencePathLength = -1667627029 * pc.pathLength;
				}
			}

			if (0 != (flags & 128)) {
				if (guard <= -1936758521) {
					throw new IllegalStateException();
				}

				pc.targetIndex = client.packetBuffer.readUnsignedShortLittleEndian(1308007749) * 1138089953;
				if (65535 == 1178772513 * pc.targetIndex) {
					pc.targetIndex = -1138089953;
				}
			}
		}

		// An actor that appears in the stale list but whose lastUpdateCycle is not the current
		// cycle is removed. Its definition is cleared before the slot itself is nulled.
		for (int i = 0; i < client.staleActorCount * -188489669; ++i) {
			int actorIndex = client.staleActorIndices[i];
			if (-144632803 * client.actors[actorIndex].lastUpdateCycle != -1108018921 * client.cycle) {
				if (guard <= -1936758521) {
					throw new IllegalStateException();
				}

				client.actors[actorIndex].definition = null;
				client.actors[actorIndex] = null;
			}
		}

		// Every byte of the packet must be consumed. A mismatch throws with the offset and the
		// expected length joined by Strings.separator. Otherwise every index in actorIndices must
		// still point at a live actor.
		if (503621257 * client.packetLength != client.packetBuffer.offset * -108028917) {
			if (guard <= -1936758521) {
				return;
			}

			throw new RuntimeException(client.packetBuffer.offset * -108028917 + Strings.separator + client.packetLength * 503621257);
		} else {
			for (int i = 0; i < 690799419 * client.actorCount; ++i) {
				if (guard <= -1936758521) {
					return;
				}

				if (null == client.actors[client.actorIndices[i]]) {
					throw new RuntimeException(i + Strings.separator + 690799419 * client.actorCount);
				}
			}

		}
	}

    /**
     * Appends one menu row by writing the same index across six parallel arrays. Calls are ignored
     * while the menu is open. Once 500 entries exist, further calls are silently dropped.
     */
    static final void addMenuEntry(
     String action,
     String target,
     int opcode,
     int identifier,
     int argument1,
     int argument2, int guard) {
    	
        if(client.menuOpen) {
        	if(guard >= 1232353335){
        		throw new IllegalStateException();
        	}
        	
            return;
        }

        if(client.menuOptionCount * 212208121 < 500) {
        	if(guard >= 1232353335){
        		throw new IllegalStateException();
        	}
        	
            client.menuActions[212208121 * client.menuOptionCount] = action;
            client.menuTargets[client.menuOptionCount * 212208121] = target;
            client.menuOpcodes[client.menuOptionCount * 212208121] = opcode;
            client.menuIdentifiers[212208121 * client.menuOptionCount] = identifier;
            client.menuArguments1[client.menuOptionCount * 212208121] = argument1;
            client.menuArguments2[212208121 * client.menuOptionCount] = argument2;
            // The count is bumped only after all six arrays are written, so an index is never
            // visible before its row is complete.
            client.menuOptionCount += 736782409;
        }
    }

    /**
     * The constructor always throws, so this class is used only through its static members.
     */
    ClientSync() throws Throwable {
        throw new Error();
    }
}
