// Stand-in for the coroutine library's limited-parallelism dispatcher.
package scheduling;

import app.tasks.Dispatcher;
import app.tasks.TaskDispatcher;
import context.ExecutionContext;

import java.util.ArrayDeque;

/** Runs at most parallelism blocks at once on the dispatcher it wraps. */
public final class BoundedDispatcher extends Dispatcher {
    public final Dispatcher dispatcher;
    private final int parallelism;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private int workers;

    public BoundedDispatcher(Dispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        // No check here that parallelism is at least 1, so with 0 every block just stays queued;
        // kotlinx rejects such values with IllegalArgumentException.
        this.parallelism = parallelism;
    }

    @Override
    public void dispatch(ExecutionContext context, Runnable block) {
        Runnable first;
        synchronized (queue) {
            queue.add(block);
            if (workers >= parallelism) {
                return;
            }
            workers++;
            first = queue.poll();
        }
        dispatcher.dispatch(this, new TaskDispatcher(4, first, this));
    }

    /** The next queued block, or null when none is left, which frees the calling worker. */
    public Runnable nextTask() {
        synchronized (queue) {
            Runnable next = queue.poll();
            if (next == null) {
                workers--;
            }
            return next;
        }
    }
}
