public class DataLoader {
	static ActorData load(int id, int guard) {
		return loadSequence(id, guard);
	}

	/**
	 * The cached sequence, else the decoded one; an absent file gives an undecoded default.
	 */
	static Sequence loadSequence(int id, int guard) {
		Sequence sequence = (Sequence) Sequence.cache.get(id);
		if (sequence != null) {
			return sequence;
		}
		sequence = new Sequence();
		byte[] data = MapRegion.archive.getData(12, id, 0);
		if (data != null) {
			sequence.decode(new ByteBuffer(data));
		}
		// Absent sequences are cached as defaults, so the archive is not asked again until
		// eviction.
		Sequence.cache.put(sequence, id);
		return sequence;
	}
}
