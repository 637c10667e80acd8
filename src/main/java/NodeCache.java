/**
 * Holds at most size streams by key and drops the least recently used one to make room; the
 * order of use is kept in a RingList through the streams' ring links.
 */
public class NodeCache {

	int capacity;

	EntryTable table;

	RingList order = new RingList();

	int count;

	public NodeCache(int size) {
		this.capacity = size;
		int buckets = 1;
		// The largest power of two not above size: 64 gives 64, 100 gives 64, 0 or 1 gives 1.
		while (buckets + buckets <= size) {
			buckets += buckets;
		}
		this.table = new EntryTable(buckets);
	}

	public Stream get(long key) {
		Stream stream = (Stream) this.table.get(key);
		if (stream != null) {
			// Moving it to the end marks it most recently used.
			this.order.addLast(stream);
		}
		return stream;
	}

	public void put(Stream stream, long key) {
		if (this.count >= this.capacity) {
			// The front of the order is the least recently used.
			Stream eldest = this.order.removeFirst();
			// This also takes it out of the table.
			eldest.unlink();
			--this.count;
		}
		this.table.put(stream, key);
		this.order.addLast(stream);
		++this.count;
	}

	public void clear() {
		this.order.clear();
		this.table.clear();
		this.count = 0;
	}
}
