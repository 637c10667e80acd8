public class SpotAnimation extends Stream {
	int sequenceId;
	static SpotAnimation get(int id, int guard) {
		return null;
	}
	Model getModel(int frame, int guard) {
		return null;
	}
}
