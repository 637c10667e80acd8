public class PlayerActor extends Actor {
	NpcDefinitions definition;
	int combatCycle, health, maxHealth, facingX, facingY, graphicId, graphicHeight, graphicStartCycle, graphicFrame, graphicFrameCycle;
	String overheadText;
	int overheadTextCycle, sequenceFrame, sequenceFrameCycle, sequenceLoopCount, sequencePathLength, lastUpdateCycle;
	/** The last four hit splats, written in turn from hitIndex. */
	int[] hitTypes = new int[4];
	int[] hitDamages = new int[4];
	int[] hitCycles = new int[4];
	int hitIndex;
	/** Tile steps of the eight walk directions: south-west, south, south-east, west, east, north-west, north, north-east. */
	static final int[] stepX = { -1, 0, 1, -1, 1, -1, 0, 1 };
	static final int[] stepY = { -1, -1, -1, 0, 0, 1, 1, 1 };

	/**
	 * Takes the definition with its size and every movement sequence, which moveTowardTarget
	 * animates the actor with; a new actor and a definition change both come here.
	 */
	void setDefinition(NpcDefinitions definition) {
		this.definition = definition;
		// Each value is stored multiplied by the inverse of the factor its readers use; a changed
		// factor must change at both ends.
		size = definition.size * -550578027;
		idleSequence = -705478265 * definition.idleSequence;
		turnLeftSequence = definition.turnLeftSequence * 911378111;
		turnRightSequence = -719497035 * definition.turnRightSequence;
		walkSequence = -1342125733 * definition.walkSequence;
		walkBackSequence = 807587807 * definition.walkBackSequence;
		walkLeftSequence = -570938861 * definition.walkLeftSequence;
		walkRightSequence = definition.walkRightSequence * -724980027;
		runSequence = 1138437563 * definition.runSequence;
	}

	/**
	 * Records a hit splat of the type and damage shown from the cycle, over the oldest of four.
	 */
	void addHitSplat(int type, int damage, int cycle, short guard) {
		hitTypes[hitIndex] = type;
		hitDamages[hitIndex] = damage;
		hitCycles[hitIndex] = cycle;
		// Wraps 0 to 3, so after slot 3 the next hit overwrites slot 0 and the arrays always hold
		// the latest four.
		hitIndex = hitIndex + 1 & 3;
	}

	/**
	 * Reads what becomes of each listed actor from client.packetBuffer, from its byte position:
	 * 8 bits count, then for each of the first count listed actors 1 bit (a flag block follows)
	 * and 2 bits move type: 0 stays, 1 walks one tile in the direction of the next 3 bits, 3 is
	 * removed. Actors that stay or walk are listed again with this cycle as lastUpdateCycle, and
	 * the flagged ones go to the updated list; removed actors and those past the count go to the
	 * stale list. The bit position is left for WindowSize.readNewEntries.
	 */
	static void readMovement(byte guard) {
		BitReader buffer = client.packetBuffer;
		buffer.markPosition(0);
		int count = buffer.readBits(8, (byte) 0);
		int listed = client.actorCount * 690799419;
		// Listed actors past the count get no bits this cycle, so they go to the stale list before
		// the list is rebuilt.
		for (int i = count; i < listed; ++i) {
			client.staleActorIndices[client.staleActorCount * -188489669] = client.actorIndices[i];
			client.staleActorCount += 1039923443;
		}
		// The list is rebuilt in place: the write slot never passes i, so entry i is always read
		// before anything overwrites it.
		client.actorCount = 0;
		for (int i = 0; i < count; ++i) {
			int index = client.actorIndices[i];
			PlayerActor actor = client.actors[index];
			boolean flagged = buffer.readBits(1, (byte) 0) == 1;
			int type = buffer.readBits(2, (byte) 0);
			if (type == 3) {
				client.staleActorIndices[client.staleActorCount * -188489669] = index;
				client.staleActorCount += 1039923443;
				continue;
			}
			// Move type 2 reads no more bits and, like 0, only lists the actor again.
			if (type == 1) {
				int direction = buffer.readBits(3, (byte) 0);
				// The path keeps at most 10 steps: at most 9 are shifted up and any older one
				// drops, so the path arrays need 10 slots.
				int length = Math.min(actor.pathLength * 389597651, 9);
				for (int j = length; j > 0; --j) {
					actor.pathXs[j] = actor.pathXs[j - 1];
					actor.pathYs[j] = actor.pathYs[j - 1];
					actor.runFlags[j] = actor.runFlags[j - 1];
				}
				// After the shift index 0 still holds the old tile, so adding the step gives the
				// new head; e.g. direction 4 moves x by +1.
				actor.pathXs[0] += stepX[direction];
				actor.pathYs[0] += stepY[direction];
				actor.runFlags[0] = false;
				actor.pathLength = (length + 1) * 2020832859;
			}
			actor.lastUpdateCycle = client.cycle * -1108018921 * 1090407989;
			client.actorIndices[client.actorCount * 690799419] = index;
			client.actorCount += -656466445;
			if (flagged) {
				client.updatedActorIndices[client.updatedActorCount * 1065912493] = index;
				client.updatedActorCount += 1870797605;
			}
		}
	}

	/**
	 * Zero gives no characters; a negative count throws NegativeArraySizeException.
	 */
	static String repeatChar(char c, int count, byte guard) {
		char[] chars = new char[count];
		java.util.Arrays.fill(chars, c);
		return new String(chars);
	}
}
