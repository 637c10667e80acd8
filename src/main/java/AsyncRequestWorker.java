/**
 * Runs background threads that work through a shared queue of cache requests. Type 0 requests are
 * written to their cache and then unlinked. Type 1 requests have their data filled by a read and
 * are then moved to completedQueue. The enqueue methods append a request while holding the
 * requestQueue lock and then call ensureWorker, which starts a thread only when the scaled state
 * is zero and always resets state. Each work loop checks state under monitor after every request
 * or idle sleep: it keeps looping while the scaled value is above one, and otherwise zeroes it,
 * wakes the waitIdle callers blocked on monitor and returns. rotateIndex is an unrelated position
 * helper.
 */
public class AsyncRequestWorker implements Runnable {
    public static final int LIMIT_A = 95;
    public static final int LIMIT_B = 9;
    public static final int LIMIT_C = 19;
    /**
     * Holds read requests whose data the worker has filled. It is appended to while holding the
     * requestQueue lock, not its own.
     */
    static ObjectPool completedQueue = new ObjectPool();

    static final String mainIndexFileName = "main_file_cache.idx";

    /**
     * Lifetime value shared by the producers, the work loops and the waiters, and read and written
     * only inside synchronized(monitor). Every use multiplies it by a constant first. A scaled
     * zero is the value a loop leaves when it exits, and ensureWorker treats that value as needing
     * a new thread.
     */
    static int state = 0;

    /**
     * Pending requests. Its own lock guards every take, append and unlink of request nodes,
     * including the appends to completedQueue.
     */
    static ObjectPool requestQueue = new ObjectPool();
    /**
     * Guards state and is the object that waitIdle callers wait on and the loops notify.
     */
    static Object monitor = new Object();

    @Override
    public void run() {
        // Each pass handles at most one request and then checks state to decide whether to go on.
        while (true) {
            QueueRequest queueRequest;
            synchronized (requestQueue) {
                // nextNode only peeks at the head without removing it. A write therefore stays
                // queued until it is unlinked after the write finishes.
                queueRequest = (QueueRequest) requestQueue.nextNode();
            }
            if (queueRequest != null) {
                // Type 0 writes the data; type 1 reads it and moves the request to the completed queue.
                if (queueRequest.type * -573962749 == 0) {
                    // The whole array is written, since its own length is passed as the size.
                    queueRequest.cache.write((int) queueRequest.key, queueRequest.data, queueRequest.data.length, -1066711449);
                    synchronized (requestQueue) {
                        // Unlinking happens only after the write completes, so the next pass does
                        // not pick up the same request again.
                        queueRequest.unlink();
                    }
                } else if (queueRequest.type * -573962749 == 1) {
                    queueRequest.data = queueRequest.cache.read((int) queueRequest.key, -1260293557);
                    synchronized (requestQueue) {
                        // appendLast unlinks a node whose prev is set, so this one call both
                        // removes the request from requestQueue and publishes it as completed.
                        completedQueue.appendLast(queueRequest);
                    }
                }
                synchronized (monitor) {
                    // A scaled value above one means the worker should keep running. It is
                    // refilled to the value ensureWorker stores, so each processed request renews
                    // the worker's lifetime.
                    if (2063036871 * state > 1) {
                        state = -1875383576;
                        continue;
                    } else {
                        // Zeroing state lets the next ensureWorker start a fresh thread, and
                        // notifyAll releases any waitIdle caller.
                        state = 0;
                        monitor.notifyAll();
                    }
                }
                return;
            }
            // Pause between polls while the queue is empty.
            GameUtil.sleepMillis(100L);
            synchronized (monitor) {
                if (2063036871 * state > 1) {
                    // Each idle pass subtracts the constant that waitIdle stores. After waitIdle
                    // stores that constant and the queue stays empty, state reaches zero and the
                    // loop exits within two idle passes.
                    state -= 397737975;
                    continue;
                } else {
                    state = 0;
                    monitor.notifyAll();
                }
            }
            return;
        }
    }

    static void enqueueWrite(int key, byte[] data, CacheFile cache) {
        QueueRequest queueRequest = new QueueRequest();
        queueRequest.type = 0;
        queueRequest.key = key;
        queueRequest.data = data;
        queueRequest.cache = cache;
        synchronized (requestQueue) {
            requestQueue.appendLast(queueRequest);
        }
        ensureWorker();
    }

    AsyncRequestWorker() {
    }

    /**
     * Repeats run's loop; only the trailing constants passed to the cache calls differ.
     */
    public void workLoopD() {
        while (true) {
            QueueRequest queueRequest;
            synchronized (requestQueue) {
                queueRequest = (QueueRequest) requestQueue.nextNode();
            }
            if (queueRequest != null) {
                if (queueRequest.type * -573962749 == 0) {
                    queueRequest.cache.write((int) queueRequest.key, queueRequest.data, queueRequest.data.length, 749886979);
                    synchronized (requestQueue) {
                        queueRequest.unlink();
                    }
                } else if (queueRequest.type * -573962749 == 1) {
                    queueRequest.data = queueRequest.cache.read((int) queueRequest.key, -225600500);
                    synchronized (requestQueue) {
                        completedQueue.appendLast(queueRequest);
                    }
                }
                synchronized (monitor) {
                    if (2063036871 * state > 1) {
                        state = -1875383576;
                        continue;
                    } else {
                        state = 0;
                        monitor.notifyAll();
                    }
                }
                return;
            }
            GameUtil.sleepMillis(100L);
            synchronized (monitor) {
                if (2063036871 * state > 1) {
                    state -= 397737975;
                    continue;
                } else {
                    state = 0;
                    monitor.notifyAll();
                }
            }
            return;
        }
    }

    /**
     * Repeats run's loop, again with different trailing constants for write and read.
     */
    public void workLoopC() {
        while (true) {
            QueueRequest queueRequest;
            synchronized (requestQueue) {
                queueRequest = (QueueRequest) requestQueue.nextNode();
            }
            if (queueRequest != null) {
                if (queueRequest.type * -573962749 == 0) {
                    queueRequest.cache.write((int) queueRequest.key, queueRequest.data, queueRequest.data.length, 641401568);
                    synchronized (requestQueue) {
                        queueRequest.unlink();
                    }
                } else if (queueRequest.type * -573962749 == 1) {
                    queueRequest.data = queueRequest.cache.read((int) queueRequest.key, -1441557422);
                    synchronized (requestQueue) {
                        completedQueue.appendLast(queueRequest);
                    }
                }
                synchronized (monitor) {
                    if (2063036871 * state > 1) {
                        state = -1875383576;
                        continue;
                    } else {
                        state = 0;
                        monitor.notifyAll();
                    }
                }
                return;
            }
            GameUtil.sleepMillis(100L);
            synchronized (monitor) {
                if (2063036871 * state > 1) {
                    state -= 397737975;
                    continue;
                } else {
                    state = 0;
                    monitor.notifyAll();
                }
            }
            return;
        }
    }

    /**
     * Same as enqueueWrite: it queues a write and ensures a worker is running.
     */
    static void queueWrite(int key, byte[] data, CacheFile cache) {
        QueueRequest queueRequest = new QueueRequest();
        queueRequest.type = 0;
        queueRequest.key = key;
        queueRequest.data = data;
        queueRequest.cache = cache;
        synchronized (requestQueue) {
            requestQueue.appendLast(queueRequest);
        }
        ensureWorker();
    }

    /**
     * Repeats run's loop, but its type-0 test multiplies by a different constant than the other
     * loops.
     */
    public void workLoopB() {
        while (true) {
            QueueRequest queueRequest;
            synchronized (requestQueue) {
                queueRequest = (QueueRequest) requestQueue.nextNode();
            }
            if (queueRequest != null) {
                if (queueRequest.type * -1846758330 == 0) {
                    queueRequest.cache.write((int) queueRequest.key, queueRequest.data, queueRequest.data.length, -1710017770);
                    synchronized (requestQueue) {
                        queueRequest.unlink();
                    }
                } else if (queueRequest.type * -573962749 == 1) {
                    queueRequest.data = queueRequest.cache.read((int) queueRequest.key, -519363107);
                    synchronized (requestQueue) {
                        completedQueue.appendLast(queueRequest);
                    }
                }
                synchronized (monitor) {
                    if (2063036871 * state > 1) {
                        state = -1875383576;
                        continue;
                    } else {
                        state = 0;
                        monitor.notifyAll();
                    }
                }
                return;
            }
            GameUtil.sleepMillis(100L);
            synchronized (monitor) {
                if (2063036871 * state > 1) {
                    state -= 397737975;
                    continue;
                } else {
                    state = 0;
                    monitor.notifyAll();
                }
            }
            return;
        }
    }

    /**
     * Like enqueueWrite, it returns right after queueing and does not wait for the write to
     * happen.
     */
    static void enqueueSync(int key, byte[] data, CacheFile cache) {
        QueueRequest queueRequest = new QueueRequest();
        queueRequest.type = 0;
        queueRequest.key = key;
        queueRequest.data = data;
        queueRequest.cache = cache;
        synchronized (requestQueue) {
            requestQueue.appendLast(queueRequest);
        }
        ensureWorker();
    }

    /**
     * Holding monitor makes this check-and-reset atomic with a loop's exit check. A loop that is
     * about to exit either sees the refreshed state and continues, or has already zeroed it so a
     * new thread starts here.
     */
    static void ensureWorker() {
        synchronized (monitor) {
            if (2063036871 * state == 0) {
                client.taskHandler.startThread(new AsyncRequestWorker(), 5, (byte) 106);
            }
            state = -1875383576;
        }
    }

    /**
     * Same as ensureWorker apart from the last argument passed to startThread.
     */
    static void ensureWorkerB() {
        synchronized (monitor) {
            if (2063036871 * state == 0) {
                client.taskHandler.startThread(new AsyncRequestWorker(), 5, (byte) 125);
            }
            state = -1875383576;
        }
    }

    /**
     * Returns at once when the scaled state is zero. Otherwise it stores the constant that the
     * idle path subtracts, then waits. wait releases monitor so a loop can reach its exit branch,
     * and that branch's notifyAll wakes this caller. A single wait with no loop around it means
     * any notify on monitor ends it.
     */
    public static void waitIdle() throws InterruptedException {
        synchronized (monitor) {
            if (0 != 2063036871 * state) {
                state = 397737975;
                monitor.wait();
            }
        }
    }

    /**
     * Same as waitIdle.
     */
    public static void waitIdleB() throws InterruptedException {
        synchronized (monitor) {
            if (0 != 2063036871 * state) {
                state = 397737975;
                monitor.wait();
            }
        }
    }

    /**
     * Repeats run's loop with its own trailing constants for write and read.
     */
    public void processQueue() {
        while (true) {
            QueueRequest queueRequest;
            synchronized (requestQueue) {
                queueRequest = (QueueRequest) requestQueue.nextNode();
            }
            if (queueRequest != null) {
                if (queueRequest.type * -573962749 == 0) {
                    queueRequest.cache.write((int) queueRequest.key, queueRequest.data, queueRequest.data.length, 1799583739);
                    synchronized (requestQueue) {
                        queueRequest.unlink();
                    }
                } else if (queueRequest.type * -573962749 == 1) {
                    queueRequest.data = queueRequest.cache.read((int) queueRequest.key, -1411198298);
                    synchronized (requestQueue) {
                        completedQueue.appendLast(queueRequest);
                    }
                }
                synchronized (monitor) {
                    if (2063036871 * state > 1) {
                        state = -1875383576;
                        continue;
                    } else {
                        state = 0;
                        monitor.notifyAll();
                    }
                }
                return;
            }
            GameUtil.sleepMillis(100L);
            synchronized (monitor) {
                if (2063036871 * state > 1) {
                    state -= 397737975;
                    continue;
                } else {
                    state = 0;
                    monitor.notifyAll();
                }
            }
            return;
        }
    }

    /**
     * Same as waitIdle.
     */
    public static void waitIdleC() throws InterruptedException {
        synchronized (monitor) {
            if (0 != 2063036871 * state) {
                state = 397737975;
                monitor.wait();
            }
        }
    }

    // Rotates a position inside an 8-wide area; bit 0 of flags swaps the two sizes first.
    public static int rotateIndex(int x, int y, int rotation, int sizeX, int sizeY, int flags, short guard) {
        int swap;
        if (1 == (flags & 1)) {
            // A guard of 128 makes every branch except the last throw. Any other value has no
            // effect.
            if (guard == 128) {
                throw new IllegalStateException();
            }
            swap = sizeX;
            sizeX = sizeY;
            sizeY = swap;
        }
        // The low two bits choose the turn, so rotation 5 acts as 1 and -1 acts as 3 (-1 & 3 is
        // 3).
        int turns = rotation & 3;
        if (0 == turns) {
            if (guard == 128) {
                throw new IllegalStateException();
            }
            // Turn 0 returns y unchanged and turn 3 returns x unchanged, with no size adjustment.
            return y;
        } else if (1 == turns) {
            if (guard == 128) {
                throw new IllegalStateException();
            }
            // Worked example: x 2 with sizeX 3 gives 7 - 2 - 2 = 3.
            return (7 - x) - (sizeX - 1);
        } else if (turns == 2) {
            if (guard == 128) {
                throw new IllegalStateException();
            }
            // sizeY here is the value after any swap. For example, y 0 with sizeY 2 gives 6.
            return (7 - y) - (sizeY - 1);
        } else {
            return x;
        }
    }
}
