/*
 * Runs TaskDispatcher jobs of other kinds directly and checks their effects, mostly through got.
 */
package app.tasks;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;

import android.app.*;
import android.graphics.Typeface;
import android.os.Binder;
import biometric.*;
import executors.NamedRunnable;
import java.util.*;
import loading.LoadTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import support.*;

@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {
    List<Object> got = new ArrayList<>();

    @Test
    public void typefaceAndValue() {
        new TaskDispatcher(1, new FontCallbackHolder(got::add), Typeface.SERIF).run();
        // A holder with a null callback records nothing, so got holds only SERIF and 7.
        new TaskDispatcher(1, new FontCallbackHolder(null), null).run();
        new TaskDispatcher(2, (util.ValueConsumer) got::add, 7).run();
        assertEquals(List.of(Typeface.SERIF, 7), got);
    }

    @Test
    public void auth() {
        PromptController p = new PromptController();
        AuthResult r = new AuthResult(2);
        new TaskDispatcher(12, r, p).run();
        // The first run leaves a callback in p.state. After the test replaces it, the second run
        // hands r to the replacement.
        assertNotNull(p.state.callback);
        p.state.callback = new AuthCallback() {
            public void onAuthenticationSucceeded(AuthResult r) {
                got.add(r);
            }
        };
        new TaskDispatcher(12, r, p).run();
        assertEquals(List.of(r), got);
    }

    @Test
    public void load() {
        // The loader's executor runs inline, and loadInBackground returns 5.
        AsyncLoader l = new AsyncLoader(Runnable::run) {
            public Object loadInBackground() {
                return 5;
            }
        };
        l.liveData = new androidx.lifecycle.MutableLiveData();
        LoadTask old = new LoadTask(l), next = l.task = new LoadTask(l);
        old.cancelled.set(true);
        l.cancellingTask = old;
        // old is cancelled and is the cancelling task, while next is current. Running kind 13 for
        // old ends with 5 in liveData, no current task, and both tasks at status 3.
        new TaskDispatcher(13, 0, old).run();
        Shadows.shadowOf(getMainLooper()).idle();
        assertEquals(5, l.liveData.getValue());
        assertNull(l.task);
        assertEquals(3, old.status);
        assertEquals(3, next.status);
    }

    @Test
    public void recreation() {
        recreation.RecreationWatcher w = new recreation.RecreationWatcher();
        new TaskDispatcher(18, w, got).run();
        // Kind 18 stores the given object as currentActivity, even when it is a list.
        assertSame(got, w.currentActivity);
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(w);
        new TaskDispatcher(19, app, w).run();
        // Kind 19 is checked through the application's private callback list: the watcher is gone.
        assertFalse(((List<?>) org.robolectric.util.ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks")).contains(w));
        new TaskDispatcher(20, ActivityThread.currentActivityThread(), new Binder()).run();
        // Kind 20 with a Binder token is expected to log one ActivityRecreator entry.
        assertEquals(1, org.robolectric.shadows.ShadowLog.getLogsForTag("ActivityRecreator").size());
    }

    @Test
    public void drain() {
        NamedRunnable n = new NamedRunnable();
        TaskDispatcher d = new TaskDispatcher(n);
        // ArrayList.add returns true, so the filter rejects every record, and only each record's
        // throwable reaches got.
        NamedRunnable.log.setFilter(r -> !got.add(r.getThrown()));
        Runnable first = () -> got.add(d.toString());
        RuntimeException e = new RuntimeException();
        n.queue.addAll(List.of(first, () -> { throw e; }, () -> got.add(n.state)));
        d.run();
        // While first runs, toString shows it. The throwing task is logged, and the worker goes on
        // to the task that sees state 4.
        assertEquals(List.of("SequentialExecutorWorker{running=" + first + "}", e, 4), got);
        assertEquals("SequentialExecutorWorker{state=IDLE}", d.toString());
        // All three tasks ran in one worker pass.
        assertEquals(1, n.runCount);
        // Other constructors keep Object's default toString.
        assertTrue(new TaskDispatcher(0, 0, n).toString().startsWith("app.tasks.TaskDispatcher@"));
    }
}
