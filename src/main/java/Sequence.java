public class Sequence extends ActorData {
	int[] frameIds;
	int[] frameLengths;
	int frameStep;
	int priority;
	int replayMode;
}
