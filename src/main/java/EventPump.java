/*
 * A background loop runs until stopped. Each pass ticks two optional Resource slots, sleeps 10 ms,
 * then waits through up to 50 one-millisecond sleeps while the target's event queue still holds
 * events. run and the four pumpEvents methods all repeat this loop. The volatile flags let another
 * thread steer it: setting stopped ends the loop after the current pass, and running is true only
 * while a loop is active. Static helpers fold accented Latin letters to ASCII, mask a sequence
 * with asterisks and test the sign bit.
 */
import java.awt.event.ActionEvent;

public class EventPump implements Runnable {

    static Scene sceneHolder;
    static final int POLL_LIMIT = 27;
    /**
     * Two slots polled on every pass; a null entry is skipped, so either may be left empty.
     */
    volatile Resource[] slots = new Resource[2];
    /**
     * Checked at the top of each pass; once another thread sets it, the loop finishes its current
     * pass and exits.
     */
    volatile boolean stopped = false;
    /**
     * Read into a local on each pass; it must be non-null by the time the loop reaches the queue
     * check, or that dereference throws NullPointerException.
     */
    EventQueueHolder target;
    public static final int MAX_RETRIES = 96;
    static int pendingCount;
    /**
     * Set at loop start and cleared on normal exit, so other threads can see whether a pump is
     * active.
     */
    volatile boolean running = false;
    static CacheSlot clientHolder;
    static final int BUFFER_CAP = 2097152;

    EventPump() {
    }

    /**
     * Same tick, sleep and drain loop as run; only the ActionEvent id passed to postEvent differs.
     */
    public void pumpEventsA() {
        this.running = true;

        while (!this.stopped) {
            for (int i = 0; i < 2; ++i) {
                Resource slot = this.slots[i];
                if (null != slot) {
                    slot.tick(-1100827186);
                }
            }

            GameUtil.sleepMillis(10L);

            EventQueueHolder target = this.target;
            Object evt = null;
            if (null == target.eventQueue) {
                continue;
            }

            for (int delay = 0; delay < 50; ++delay) {
                if (null == target.eventQueue.peekEvent()) {
                    break;
                }
                GameUtil.sleepMillis(1L);
            }

            if (null != evt) {
                target.eventQueue.postEvent(new ActionEvent(evt, 1165698038, "dummy"));
                break;
            }
        }

        this.running = false;
    }

    /**
     * Same tick, sleep and drain loop as run.
     */
    public void pumpEventsB() {
        this.running = true;

        while (!this.stopped) {
            for (int i = 0; i < 2; ++i) {
                Resource slot = this.slots[i];
                if (null != slot) {
                    slot.tick(-1100827186);
                }
            }

            GameUtil.sleepMillis(10L);

            EventQueueHolder target = this.target;
            Object evt = null;
            if (null == target.eventQueue) {
                continue;
            }

            for (int delay = 0; delay < 50; ++delay) {
                if (null == target.eventQueue.peekEvent()) {
                    break;
                }
                GameUtil.sleepMillis(1L);
            }

            if (null != evt) {
                target.eventQueue.postEvent(new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "dummy"));
                break;
            }
        }

        this.running = false;
    }

    /**
     * Same tick, sleep and drain loop as run; only the ActionEvent id passed to postEvent differs.
     */
    public void pumpEventsC() {
        this.running = true;

        while (!this.stopped) {
            for (int i = 0; i < 2; ++i) {
                Resource slot = this.slots[i];
                if (null != slot) {
                    slot.tick(-1100827186);
                }
            }

            GameUtil.sleepMillis(10L);

            EventQueueHolder target = this.target;
            Object evt = null;
            if (null == target.eventQueue) {
                continue;
            }

            for (int delay = 0; delay < 50; ++delay) {
                if (null == target.eventQueue.peekEvent()) {
                    break;
                }
                GameUtil.sleepMillis(1L);
            }

            if (null != evt) {
                target.eventQueue.postEvent(new ActionEvent(evt, -409630409, "dummy"));
                break;
            }
        }

        this.running = false;
    }


    static char foldToAscii(char c, int flags, int upperBound) {
        // Maps accented Latin letters to their unaccented ASCII base letter;
        // any other character is returned unchanged.
        if (c >= '\u00c0') {
            if (upperBound == -1122545438) {
                throw new IllegalStateException();
            }
            if (c <= '\u00ff') {
                if (c >= '\u00c0' && c <= '\u00c6') return 'A';
                if (c == '\u00c7') return 'C';
                if (c >= '\u00c8' && c <= '\u00cb') return 'E';
                if (c >= '\u00cc' && c <= '\u00cf') return 'I';
                if (c >= '\u00d2' && c <= '\u00d6') return 'O';
                if (c >= '\u00d9' && c <= '\u00dc') return 'U';
                if (c == '\u00dd') return 'Y';
                if (c == '\u00df') return 's';
                if (c >= '\u00e0' && c <= '\u00e6') return 'a';
                if (c == '\u00e7') return 'c';
                if (c >= '\u00e8' && c <= '\u00eb') return 'e';
                if (c >= '\u00ec' && c <= '\u00ef') return 'i';
                if (c >= '\u00f2' && c <= '\u00f6') return 'o';
                if (c >= '\u00f9' && c <= '\u00fc') return 'u';
                if (c == '\u00fd') return 'y';
                if (c == '\u00ff') return 'y';
            }
        }
        if (c == '\u0152') return 'O';
        if (c == '\u0153') return 'o';
        if (c == '\u0178') return 'Y';
        return c;
    }

    /**
     * Same tick, sleep and drain loop as run; only the ActionEvent id passed to postEvent differs.
     */
    public void pumpEventsD() {
        this.running = true;

        while (!this.stopped) {
            for (int i = 0; i < 2; ++i) {
                Resource slot = this.slots[i];
                if (null != slot) {
                    slot.tick(-1100827186);
                }
            }

            GameUtil.sleepMillis(10L);

            EventQueueHolder target = this.target;
            Object evt = null;
            if (null == target.eventQueue) {
                continue;
            }

            for (int delay = 0; delay < 50; ++delay) {
                if (null == target.eventQueue.peekEvent()) {
                    break;
                }
                GameUtil.sleepMillis(1L);
            }

            if (null != evt) {
                target.eventQueue.postEvent(new ActionEvent(evt, -1562795698, "dummy"));
                break;
            }
        }

        this.running = false;
    }

    // Returns a string of '*' characters the same length as the input.
    public static String repeatStar(CharSequence passwordChars, int dummy) {
        // dummy is not read; a null sequence throws NullPointerException from length().
        return PlayerActor.repeatChar('*', passwordChars.length(), (byte) 12);
    }

    @Override
    public void run() {
        // Each pass ticks the non-null slots first and sleeps 10 ms before touching the queue, so
        // ticks come about every 10 ms plus any drain wait.
        this.running = true;

        while (!this.stopped) {
            for (int i = 0; i < 2; ++i) {
                Resource slot = this.slots[i];
                if (null != slot) {
                    slot.tick(-1100827186);
                }
            }

            GameUtil.sleepMillis(10L);

            EventQueueHolder target = this.target;
            Object evt = null;
            // A missing queue skips only the drain wait; the slots keep ticking on every pass.
            if (null == target.eventQueue) {
                continue;
            }

            // At most 50 peeks, sleeping 1 ms after each one that still finds a pending event; the
            // first empty peek ends the wait at once.
            for (int delay = 0; delay < 50; ++delay) {
                if (null == target.eventQueue.peekEvent()) {
                    break;
                }
                GameUtil.sleepMillis(1L);
            }

            if (null != evt) {
                target.eventQueue.postEvent(new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "dummy"));
                break;
            }
        }

        this.running = false;
    }

    /**
     * Tests the sign bit, so the result matches input < 0: -1 gives true, 0 and 5 give false. A
     * negative input with guard at or below that constant throws IllegalStateException instead of
     * returning.
     */
    public static boolean isNegative(int input, int guard) {
        if ((input >> 31 & 1) != 0) {
            if (guard <= -910503226) {
                throw new IllegalStateException();
            }
            return true;
        }
        return false;
    }
}
