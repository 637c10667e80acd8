public class Actor extends Renderable {
	int posX, posY, pathLength, idleTicks, turnCounter, facing, rotation, movementSequence;
	int stepBoost, sequenceDelay;
	/** The definition's movement sequences, copied by ClientSync; moveTowardTarget picks from them. */
	int idleSequence, turnLeftSequence, turnRightSequence, walkSequence, walkBackSequence, walkLeftSequence, walkRightSequence, runSequence;
	/** One tile; read as size * -464316864, which is 64 per tile in posX units. */
	int size = -1068418071;
	/** No sequence playing (-1); read as sequence * -235902795. */
	int sequence = -257639837;
	/** No target (-1); read as targetIndex * 1178772513. */
	int targetIndex = -1138089953;
	/**
	 * These hold at most 10 steps; slot 0 is the tile the actor stands on.
	 */
	int[] pathXs = new int[10];
	int[] pathYs = new int[10];
	boolean[] runFlags = new boolean[10];
	/**
	 * Zero when the location can be acted on: it is on the current plane; otherwise non-zero.
	 */
	static int checkLocation(LocationInfo location, int guard) {
		return location.plane * -359428727 == client.currentPlane * 136235329 ? 0 : 1;
	}

	/**
	 * Places the actor on tile (x, y) with an empty path: pathXs[0]/pathYs[0] hold the tile and
	 * posX/posY its centre for the actor's size, 128 units a tile. The run flag changes nothing.
	 */
	void setPosition(int x, int y, boolean run, int guard) {
		// Queued steps are dropped; only slot 0 is refilled.
		pathLength = 0;
		pathXs[0] = x;
		pathYs[0] = y;
		// Example: tile 10 for a one-tile actor gives 1280 + 64 = 1344, the tile's centre. The sum
		// is then stored encoded.
		posX = (x * 128 + size * -464316864) * 962338617;
		posY = (y * 128 + size * -464316864) * 1480535479;
	}
}
