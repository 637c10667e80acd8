/**
 * Circular doubly linked list of Node built around a sentinel, so no insert or removal needs an
 * empty-list special case. Nodes go in at the head or tail, or before any anchor through the
 * static helpers. They come out from either end, or are cleared in bulk. nextNode and previousNode
 * peek at an end without removing it and seed the cursor that stepNext and stepPrevious walk. Many
 * methods share a body under different names.
 */
public class ObjectPool {
    // Head of the circular list; it links to itself when the list is empty.
    public Node sentinel = new Node();
    // Iteration position used by the cursor-stepping methods.
    Node cursor;

    /**
     * Returns the tail without removing it and sets the cursor to the node before it, so
     * stepPrevious walks toward the head.
     */
    public Node previousNode() {
        Node prev = this.sentinel.prev;
        if (prev == this.sentinel) {
            this.cursor = null;
            return null;
        }
        this.cursor = prev.prev;
        return prev;
    }

    public ObjectPool() {
        this.sentinel.next = this.sentinel;
        this.sentinel.prev = this.sentinel;
    }

    /**
     * Unlinks nodes from the head one at a time until the sentinel points to itself, then drops
     * the cursor.
     */
    public void clear() {
        while (true) {
            Node node = this.sentinel.next;
            if (node != this.sentinel) {
                node.unlink();
            } else {
                this.cursor = null;
                return;
            }
        }
    }

    /**
     * Head insert: a node linked elsewhere is unlinked first and then placed right after the
     * sentinel.
     */
    public void addFirst(Node node) {
        if (node.prev != null) {
            node.unlink();
        }
        node.prev = this.sentinel;
        node.next = this.sentinel.next;
        node.prev.next = node;
        node.next.prev = node;
    }

    /**
     * Returns null on an empty list. Otherwise it detaches and returns the head.
     */
    public Node removeFirst() {
        Node node = this.sentinel.next;
        if (node == this.sentinel) {
            return null;
        }
        node.unlink();
        return node;
    }

    public Node removeLast() {
        Node node = this.sentinel.prev;
        if (node == this.sentinel) {
            return null;
        }
        node.unlink();
        return node;
    }

    /**
     * Peeks at the head and seeds the cursor with its successor for stepNext.
     */
    public Node nextNode() {
        Node node = this.sentinel.next;
        if (node == this.sentinel) {
            this.cursor = null;
            return null;
        }
        this.cursor = node.next;
        return node;
    }

    public void addLast(Node node) {
        if (node.prev != null) {
            node.unlink();
        }
        node.prev = this.sentinel.prev;
        node.next = this.sentinel;
        node.prev.next = node;
        node.next.prev = node;
    }

    /**
     * Returns the cursor node and moves it back one. Once it reaches the sentinel it returns null
     * and clears the cursor.
     */
    public Node stepPrevious() {
        Node node = this.cursor;
        if (node == this.sentinel) {
            this.cursor = null;
            return null;
        }
        this.cursor = node.prev;
        return node;
    }

    public void removeAll() {
        while (true) {
            Node node = this.sentinel.next;
            if (node != this.sentinel) {
                node.unlink();
            } else {
                this.cursor = null;
                return;
            }
        }
    }

    public void appendLast(Node node) {
        if (node.prev != null) {
            node.unlink();
        }
        node.prev = this.sentinel.prev;
        node.next = this.sentinel;
        node.prev.next = node;
        node.next.prev = node;
    }

    /**
     * Walks forward from the cursor that nextNode set and returns null once it arrives back at the
     * sentinel.
     */
    public Node stepNext() {
        Node node = this.cursor;
        if (node == this.sentinel) {
            this.cursor = null;
            return null;
        }
        this.cursor = node.next;
        return node;
    }

    public void drain() {
        while (true) {
            Node node = this.sentinel.next;
            if (node != this.sentinel) {
                node.unlink();
            } else {
                this.cursor = null;
                return;
            }
        }
    }

    /**
     * Same as removeFirst.
     */
    public Node pollFirst() {
        Node node = this.sentinel.next;
        if (node == this.sentinel) {
            return null;
        }
        node.unlink();
        return node;
    }

    public void attachTail(Node node) {
        if (node.prev != null) {
            node.unlink();
        }
        node.prev = this.sentinel.prev;
        node.next = this.sentinel;
        node.prev.next = node;
        node.next.prev = node;
    }

    /**
     * Same as removeFirst.
     */
    public Node takeFirst() {
        Node node = this.sentinel.next;
        if (node == this.sentinel) {
            return null;
        }
        node.unlink();
        return node;
    }

    /**
     * Same as removeLast.
     */
    public Node takeLast() {
        Node node = this.sentinel.prev;
        if (node == this.sentinel) {
            return null;
        }
        node.unlink();
        return node;
    }

    public void attachLast(Node node) {
        if (node.prev != null) {
            node.unlink();
        }
        node.prev = this.sentinel.prev;
        node.next = this.sentinel;
        node.prev.next = node;
        node.next.prev = node;
    }

    public Node pollLast() {
        Node node = this.sentinel.prev;
        if (node == this.sentinel) {
            return null;
        }
        node.unlink();
        return node;
    }

    /**
     * Links node just before anchor. When anchor is a list's sentinel, this appends to that list's
     * tail. anchor must already be linked, since anchor.prev is used as the new neighbour.
     */
    public static void linkBefore(Node node, Node anchor) {
        if (node.prev != null) {
            node.unlink();
        }
        node.prev = anchor.prev;
        node.next = anchor;
        node.prev.next = node;
        node.next.prev = node;
    }

    /**
     * Same as linkBefore.
     */
    public static void insertBefore(Node node, Node anchor) {
        if (node.prev != null) {
            node.unlink();
        }
        node.prev = anchor.prev;
        node.next = anchor;
        node.prev.next = node;
        node.next.prev = node;
    }

    /**
     * Same as linkBefore.
     */
    public static void spliceBefore(Node node, Node anchor) {
        if (node.prev != null) {
            node.unlink();
        }
        node.prev = anchor.prev;
        node.next = anchor;
        node.prev.next = node;
        node.next.prev = node;
    }
}
