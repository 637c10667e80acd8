public class PlayerActor extends Actor {
	NpcDefinitions definition;
	int combatCycle, health, maxHealth, facingX, facingY, graphicId, graphicHeight, graphicStartCycle, graphicFrame, graphicFrameCycle;
	int idleSequence, turnLeftSequence, turnRightSequence, walkSequence, walkBackSequence, walkLeftSequence, walkRightSequence, runSequence;
	String overheadText;
	int overheadTextCycle, sequenceFrame, sequenceFrameCycle, sequenceLoopCount, sequencePathLength, lastUpdateCycle;
	void addHitSplat(int type, int damage, int cycle, short guard) {
	}
	static void readMovement(byte guard) {
	}
	static String repeatChar(char c, int count, byte guard) {
		char[] chars = new char[count];
		java.util.Arrays.fill(chars, c);
		return new String(chars);
	}
}
