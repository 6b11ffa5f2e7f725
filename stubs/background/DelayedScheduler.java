// Stand-in for the work library's delayed scheduler: hands work to the scheduler it is given.
package background;

import model.WorkItem;

public final class DelayedScheduler {
    public static final String TAG = "DelayedScheduler";
    public final Scheduler scheduler;

    public DelayedScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public interface Scheduler {
        void schedule(WorkItem[] items);
    }
}
