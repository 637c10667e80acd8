/**
 * Node with a second pair of links for RingList; unlinkRing splices it out and nulls both links so
 * a null ringPrev again means it is in no ring, doing nothing when already detached.
 */
public class Stream extends Node {
    Stream ringPrev;

    Stream ringNext;

    protected Stream() {
    }

    public void unlinkRing() {
        if (this.ringPrev == null) {
            return;
        }
        this.ringPrev.ringNext = this.ringNext;
        this.ringNext.ringPrev = this.ringPrev;
        this.ringNext = null;
        this.ringPrev = null;
    }
}
