/**
 * Circular doubly linked list of LinkNode built around a sentinel, with tail appends and a cursor
 * for walking forward from the head.
 */
public class LinkList {
    /**
     * Set by nextNode to the node after the head. advanceCursor returns it and moves on, returning
     * null once it reaches the sentinel.
     */
    LinkNode cursor;

    LinkNode sentinel = new LinkNode();

    public void addLast(LinkNode linkNode) {
        // A node already in a list is unlinked first, so it never sits in two lists.
        if (linkNode.prev != null) {
            linkNode.unlink();
        }
        linkNode.prev = this.sentinel.prev;
        linkNode.next = this.sentinel;
        linkNode.prev.next = linkNode;
        linkNode.next.prev = linkNode;
    }

    /**
     * Returns the head without removing it, or null and a cleared cursor when the list is empty.
     */
    public LinkNode nextNode() {
        LinkNode linkNode = this.sentinel.next;
        if (linkNode == this.sentinel) {
            this.cursor = null;
            return null;
        }
        this.cursor = linkNode.next;
        return linkNode;
    }

    public LinkList() {
        // The sentinel points to itself, which is what an empty list looks like.
        this.sentinel.next = this.sentinel;
        this.sentinel.prev = this.sentinel;
    }

    /**
     * Same tail insert as addLast.
     */
    public void appendLast(LinkNode linkNode) {
        if (linkNode.prev != null) {
            linkNode.unlink();
        }
        linkNode.prev = this.sentinel.prev;
        linkNode.next = this.sentinel;
        linkNode.prev.next = linkNode;
        linkNode.next.prev = linkNode;
    }

    /**
     * Meant to follow nextNode, which sets the cursor this reads.
     */
    public LinkNode advanceCursor() {
        LinkNode linkNode = this.cursor;
        if (linkNode == this.sentinel) {
            this.cursor = null;
            return null;
        }
        this.cursor = linkNode.next;
        return linkNode;
    }
}
