// Stand-in for the sequential executor's worker state: the task queue and the drain state.
package executors;

import java.util.ArrayDeque;
import java.util.logging.Logger;

public final class NamedRunnable {
    public static final Logger log = Logger.getLogger(NamedRunnable.class.getName());
    /** The tasks, also the lock. */
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    /** 1 idle, 2 queuing, 3 queued, 4 running. */
    public int state = 1;
    public long runCount;
}
