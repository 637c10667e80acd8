public class NpcDefinitions extends Stream {
	int id, size, idleSequence, turnLeftSequence, turnRightSequence, walkSequence, walkBackSequence, walkLeftSequence, walkRightSequence, runSequence;
	boolean canMove;
	static NpcDefinitions get(int id, int guard) {
		return null;
	}
}
