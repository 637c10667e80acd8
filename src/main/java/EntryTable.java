/**
 * A hash table of nodes by key: each bucket is a sentinel ring threaded through the nodes' own
 * prev and next links, so a node sits in one table or list at a time.
 */
public class EntryTable {

	Node[] buckets;

	public EntryTable(int size) {
		this.buckets = new Node[size];
		for (int i = 0; i < size; ++i) {
			// Each bucket starts as an empty ring, its sentinel linked to itself.
			Node sentinel = this.buckets[i] = new Node();
			sentinel.next = sentinel;
			sentinel.prev = sentinel;
		}
	}

	public Node get(long key) {
		// The mask picks a bucket only when the size is a power of two. Negative keys still land
		// in range.
		Node sentinel = this.buckets[(int) (key & this.buckets.length - 1)];
		for (Node node = sentinel.next; node != sentinel; node = node.next) {
			if (node.key == key) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Files the node under the key, moving it out of any list it was in.
	 */
	public void put(Node node, long key) {
		node.key = key;
		// A node already filed under the same key stays; get returns whichever comes first in the
		// bucket.
		ObjectPool.linkBefore(node, this.buckets[(int) (key & this.buckets.length - 1)]);
	}

	public void clear() {
		for (Node sentinel : this.buckets) {
			while (sentinel.next != sentinel) {
				// Unlinking nulls the node's links, so cleared nodes can be filed again.
				sentinel.next.unlink();
			}
		}
	}
}
