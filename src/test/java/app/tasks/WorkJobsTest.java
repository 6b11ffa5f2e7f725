/*
 * Robolectric tests that run TaskDispatcher with a number, an argument and a target, then check
 * what reaches the stubs. The checks cover a scheduled work array and its log line, the tracker's
 * state passed to constraint watchers, and a tracking worker's settled future. The SerialQueue
 * test drives a queue by hand through a deque pool. The got list gathers what callbacks receive,
 * and JUnit builds a fresh instance for each test, so each test starts with an empty list.
 */
package app.tasks;

import static org.junit.Assert.*;

import androidx.work.impl.workers.ConstraintTrackingWorker;
import background.DelayedScheduler;
import constraints.ConstraintWatcher;
import com.google.common.util.concurrent.Futures;
import java.util.*;
import model.WorkItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import serial.SerialQueue;
import trackers.StateTracker;

@RunWith(RobolectricTestRunner.class)
public class WorkJobsTest {
    List<Object> got = new ArrayList<>();

    @Test public void scheduleAndLog() {
        WorkItem item = new WorkItem("w1");
        new TaskDispatcher(7, item, new DelayedScheduler(got::add)).run();
        assertArrayEquals(new WorkItem[] {item}, (WorkItem[]) got.get(0));
        assertEquals("Scheduling work w1", ShadowLog.getLogsForTag(DelayedScheduler.TAG).get(0).msg);
    }

    @Test public void watchersGetState() {
        ConstraintWatcher watcher = new ConstraintWatcher() {
            protected boolean isConstrained(Object value) { return value.equals("low"); }
        };
        watcher.callback = got::add;
        StateTracker tracker = new StateTracker();
        // The list holds the same watcher twice, so each state adds two entries. "ok" gives true,
        // "low" is constrained and gives false, and null gives false, which matches the list
        // checked below.
        for (String state : new String[] {"ok", "low", null}) {
            tracker.currentState = state;
            new TaskDispatcher(8, new ArrayList<>(List.of(watcher, watcher)), tracker).run();
            assertSame(state, watcher.currentValue);
        }
        assertEquals(List.of(true, true, false, false, false, false), got);
    }

    @Test public void serialQueue() {
        ArrayDeque<Runnable> pool = new ArrayDeque<>();
        SerialQueue queue = new SerialQueue(pool::add);
        for (int i = 0; i < 3; i++) {
            int n = i;
            queue.execute(() -> { got.add(n); if (n == 0) throw new IllegalStateException(); });
        }
        for (int i = 0; i < 3; i++) {
            // Exactly one task must be waiting at each step, even after task 0 throws.
            assertEquals(1, pool.size());
            try { pool.remove().run(); } catch (IllegalStateException expected) { }
        }
        assertEquals(List.of(0, 1, 2), got);
    }

    @Test public void trackingWorker() throws Exception {
        ConstraintTrackingWorker worker = new ConstraintTrackingWorker();
        worker.areConstraintsUnmet = true;
        new TaskDispatcher(10, null, worker).run();
        // get() blocks until the future is set, so a run that never sets it hangs here.
        assertTrue(worker.future.get() instanceof work.RetryResult);
        worker = new ConstraintTrackingWorker();
        new TaskDispatcher(10, Futures.immediateFuture("done"), worker).run();
        assertEquals("done", worker.future.get());
    }
}
