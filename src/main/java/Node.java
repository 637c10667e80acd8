/**
 * Base of every linked entry: the prev and next links of the sentinel rings and the key that the
 * hash tables file a node under.
 */
public class Node {
    public long key;

    public Node prev;

    public Node next;

    /**
     * Nulling both links marks the node as detached. A second call then returns at once.
     */
    public void unlink() {
        // A new node also has null links, so unlinking it does nothing.
        if (this.prev == null) {
            return;
        }
        this.prev.next = this.next;
        this.next.prev = this.prev;
        this.next = null;
        this.prev = null;
    }
}
