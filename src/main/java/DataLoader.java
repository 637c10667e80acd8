public class DataLoader {
	static ActorData load(int id, int guard) {
		return loadSequence(id, guard);
	}
	static Sequence loadSequence(int id, int guard) {
		return null;
	}
}
