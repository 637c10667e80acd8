/**
 * Node for LinkList; a null prev marks a node that is in no list, and unlink returns it to that
 * state and does nothing when it is already detached.
 */
public class LinkNode {
    LinkNode next;

    LinkNode prev;

    protected LinkNode() {
    }

    public void unlink() {
        if (this.prev == null) {
            return;
        }
        this.prev.next = this.next;
        this.next.prev = this.prev;
        this.next = null;
        this.prev = null;
    }
}
