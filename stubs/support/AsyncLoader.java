// Stand-in for the support library's async loader: runs one load task at a time on its executor.
package support;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.Executor;

import loading.LoadTask;

public abstract class AsyncLoader {
    private final Executor executor;
    /** The current task, waiting or running. */
    public LoadTask task;
    public LoadTask cancellingTask;
    public boolean abandoned;
    public MutableLiveData liveData;

    protected AsyncLoader(Executor executor) {
        this.executor = executor;
    }

    public abstract Object loadInBackground();

    public void executePendingTask() {
        // No update throttle here, and a task that is not waiting is skipped, where the library
        // throws.
        if (cancellingTask == null && task != null && task.status == 1) {
            task.status = 2;
            executor.execute(task);
        }
    }
}
