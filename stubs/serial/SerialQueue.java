// Stand-in for the work library's serial executor: runs tasks one at a time, in order.
package serial;

import app.tasks.TaskDispatcher;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialQueue implements Executor {
    private final Executor executor;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    public SerialQueue(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable task) {
        tasks.add(new TaskDispatcher(9, this, task));
        if (active == null) {
            scheduleNext();
        }
    }

    public synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
