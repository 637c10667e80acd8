public class WindowSize {
	static int height;
	static Raster frameBuffer;

	/**
	 * Reads the new actors after PlayerActor.readMovement's bits: per actor 15 bits slot index
	 * (32767 ends the list), 16 bits definition id, 5 bits each signed dx and dy from the local
	 * player's tile, and 1 bit (a flag block follows). Each is placed in a fresh PlayerActor, takes
	 * its definition (PlayerActor.setDefinition), and is listed; then the reader moves on to the next whole byte, where the flag blocks start.
	 */
	static void readNewEntries(int guard) {
		BitReader buffer = client.packetBuffer;
		while (true) {
			int index = buffer.readBits(15, (byte) 0);
			// All 15 bits set is the end marker, so slot 32767 itself is never sent.
			if (index == 32767) {
				break;
			}
			// Replaces any actor already in the slot.
			PlayerActor actor = client.actors[index] = new PlayerActor();
			client.actorIndices[client.actorCount * 690799419] = index;
			client.actorCount += -656466445;
			actor.lastUpdateCycle = client.cycle * -1108018921 * 1090407989;
			actor.setDefinition(NpcDefinitions.get(buffer.readBits(16, (byte) 0), 694177493));
			int dx = buffer.readBits(5, (byte) 0);
			int dy = buffer.readBits(5, (byte) 0);
			// << 27 >> 27 sign-extends 5 bits: 0 to 15 stay, and 16 to 31 become -16 to -1, so 30
			// gives -2.
			actor.setPosition(Player.localPlayer.pathXs[0] + (dx << 27 >> 27), Player.localPlayer.pathYs[0] + (dy << 27 >> 27), false, 0);
			if (buffer.readBits(1, (byte) 0) == 1) {
				client.updatedActorIndices[client.updatedActorCount * 1065912493] = index;
				client.updatedActorCount += 1870797605;
			}
		}
		// Flag blocks start on a byte boundary; without this they would be read from mid-byte.
		buffer.alignToByte((byte) 0);
	}
}
