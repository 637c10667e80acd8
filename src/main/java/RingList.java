/**
 * Circular list of Stream objects linked through ringPrev and ringNext, which are separate from
 * the Node links Stream inherits. A Stream can therefore be in a RingList and a Node list at once.
 * It supports head and tail inserts, head removal, a head peek and bulk clearing, and several
 * names share each of these bodies.
 */
public final class RingList {
    /**
     * Its ringNext is the head and its ringPrev the tail. When both point back to the sentinel,
     * the ring is empty.
     */
    Stream sentinel = new Stream();

    /**
     * A stream already in a ring is unlinked first, then placed right after the sentinel.
     */
    public void addFirst(Stream stream) {
        if (stream.ringPrev != null) {
            stream.unlinkRing();
        }
        stream.ringPrev = this.sentinel;
        stream.ringNext = this.sentinel.ringNext;
        stream.ringPrev.ringNext = stream;
        stream.ringNext.ringPrev = stream;
    }

    /**
     * Tail insert: the stream goes between the current tail and the sentinel.
     */
    public void addLast(Stream stream) {
        if (stream.ringPrev != null) {
            stream.unlinkRing();
        }
        stream.ringPrev = this.sentinel.ringPrev;
        stream.ringNext = this.sentinel;
        stream.ringPrev.ringNext = stream;
        stream.ringNext.ringPrev = stream;
    }

    /**
     * Returns null when empty. Otherwise it detaches and returns the head.
     */
    Stream removeFirst() {
        Stream next = this.sentinel.ringNext;
        if (next == this.sentinel) {
            return null;
        }
        next.unlinkRing();
        return next;
    }

    /**
     * Returns the head without unlinking it, or null when empty.
     */
    public Stream peekFirst() {
        Stream next = this.sentinel.ringNext;
        if (next == this.sentinel) {
            return null;
        }
        return next;
    }

    /**
     * Unlinks from the head until the sentinel points to itself.
     */
    void clear() {
        while (true) {
            Stream stream = this.sentinel.ringNext;
            if (stream != this.sentinel) {
                stream.unlinkRing();
            } else {
                return;
            }
        }
    }

    /**
     * Same head insert as addFirst.
     */
    public void pushFront(Stream stream) {
        if (stream.ringPrev != null) {
            stream.unlinkRing();
        }
        stream.ringPrev = this.sentinel;
        stream.ringNext = this.sentinel.ringNext;
        stream.ringPrev.ringNext = stream;
        stream.ringNext.ringPrev = stream;
    }

    /**
     * Same head insert as addFirst.
     */
    public void prependNode(Stream stream) {
        if (stream.ringPrev != null) {
            stream.unlinkRing();
        }
        stream.ringPrev = this.sentinel;
        stream.ringNext = this.sentinel.ringNext;
        stream.ringPrev.ringNext = stream;
        stream.ringNext.ringPrev = stream;
    }

    /**
     * Same head insert as addFirst.
     */
    public void insertHead(Stream stream) {
        if (stream.ringPrev != null) {
            stream.unlinkRing();
        }
        stream.ringPrev = this.sentinel;
        stream.ringNext = this.sentinel.ringNext;
        stream.ringPrev.ringNext = stream;
        stream.ringNext.ringPrev = stream;
    }

    /**
     * Same as removeFirst.
     */
    Stream pollFirst() {
        Stream next = this.sentinel.ringNext;
        if (next == this.sentinel) {
            return null;
        }
        next.unlinkRing();
        return next;
    }

    /**
     * Same head insert as addFirst.
     */
    public void linkHead(Stream stream) {
        if (stream.ringPrev != null) {
            stream.unlinkRing();
        }
        stream.ringPrev = this.sentinel;
        stream.ringNext = this.sentinel.ringNext;
        stream.ringPrev.ringNext = stream;
        stream.ringNext.ringPrev = stream;
    }

    /**
     * Same as removeFirst.
     */
    Stream takeFirst() {
        Stream next = this.sentinel.ringNext;
        if (next == this.sentinel) {
            return null;
        }
        next.unlinkRing();
        return next;
    }

    /**
     * Same tail insert as addLast.
     */
    public void pushBack(Stream stream) {
        if (stream.ringPrev != null) {
            stream.unlinkRing();
        }
        stream.ringPrev = this.sentinel.ringPrev;
        stream.ringNext = this.sentinel;
        stream.ringPrev.ringNext = stream;
        stream.ringNext.ringPrev = stream;
    }

    public RingList() {
        // The sentinel starts linked to itself, giving an empty ring.
        this.sentinel.ringNext = this.sentinel;
        this.sentinel.ringPrev = this.sentinel;
    }

    /**
     * Same as clear.
     */
    void clearAll() {
        while (true) {
            Stream stream = this.sentinel.ringNext;
            if (stream != this.sentinel) {
                stream.unlinkRing();
            } else {
                return;
            }
        }
    }

    /**
     * Same as clear.
     */
    void clearList() {
        while (true) {
            Stream stream = this.sentinel.ringNext;
            if (stream != this.sentinel) {
                stream.unlinkRing();
            } else {
                return;
            }
        }
    }

    /**
     * Same as clear.
     */
    void emptyList() {
        while (true) {
            Stream stream = this.sentinel.ringNext;
            if (stream != this.sentinel) {
                stream.unlinkRing();
            } else {
                return;
            }
        }
    }

    /**
     * Same as clear.
     */
    void removeAllNodes() {
        while (true) {
            Stream stream = this.sentinel.ringNext;
            if (stream != this.sentinel) {
                stream.unlinkRing();
            } else {
                return;
            }
        }
    }
}
