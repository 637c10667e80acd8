public class Actor extends Renderable {
	int posX, posY, size, pathLength, idleTicks, turnCounter, facing, rotation, targetSlot, currentSlot;
	int moveAnim, walkAnim, runAnim, returnSlot, turnRate, stepBoost, sequence, sequenceDelay, targetIndex;
	int[] pathXs = new int[10];
	int[] pathYs = new int[10];
	boolean[] heavyFlags = new boolean[10];
	static int checkLocation(LocationInfo location, int guard) {
		return 0;
	}
}
