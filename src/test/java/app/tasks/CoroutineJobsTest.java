/*
 * recorder() builds a continuation that stores each resumed value, or a failure's exception, in
 * got. catchUncaught routes the thread's uncaught exceptions into the same list, so each test
 * checks one ordered record of results and errors.
 */
package app.tasks;

import static org.junit.Assert.*;

import android.os.*;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import context.*;
import handlers.HandlerDispatcher;
import java.util.*;
import java.util.concurrent.*;
import kotlin.*;
import kotlin.coroutines.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import scheduling.BoundedDispatcher;

@RunWith(RobolectricTestRunner.class)
public class CoroutineJobsTest {
    List<Object> got = new ArrayList<>();
    RuntimeException boom = new RuntimeException();

    @Before public void catchUncaught() { Thread.currentThread().setUncaughtExceptionHandler((t, e) -> got.add(e)); }

    /**
     * Clearing the handler after each test stops the recording lambda from outliving its test.
     */
    @After public void restore() { Thread.currentThread().setUncaughtExceptionHandler(null); }

    ResumableContinuation recorder() {
        return new ResumableContinuation(new Continuation<Object>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object r) { got.add(r instanceof Result.Failure ? ((Result.Failure) r).exception : r); }
        });
    }

    @Test public void resumeInPlace() {
        // Kinds 0 and 3 resume with Unit in place. A null executor would throw if used, so kind 0
        // does not dispatch.
        new TaskDispatcher(0, new ExecutorDispatcher(null), recorder()).run();
        new TaskDispatcher(3, new HandlerDispatcher(new Handler(Looper.getMainLooper())), recorder()).run();
        assertEquals(List.of(Unit.INSTANCE, Unit.INSTANCE), got);
    }

    @Test public void boundedDispatcher() {
        ArrayDeque<Runnable> pool = new ArrayDeque<>();
        // The executor only queues workers and parallelism is 1, so the test decides when the
        // single worker runs.
        BoundedDispatcher bounded = new BoundedDispatcher(new ExecutorDispatcher(pool::add), 1);
        for (int i = 0; i < 20; i++) {
            int n = i;
            bounded.dispatch(null, () -> { got.add(n); if (n == 1) throw boom; });
        }
        // Twenty blocks in all: the first worker run takes sixteen, 0 to 15, plus block 1's
        // failure, and the second run takes 16 to 19.
        pool.remove().run();
        assertEquals(17, got.size()); // sixteen blocks and the failure
        pool.remove().run();
        // The failure comes right after block 1's entry, so it was reported as soon as the block
        // threw, and the worker went on.
        assertSame(boom, got.remove(2));
        for (int i = 0; i < 20; i++) assertEquals(i, got.get(i));
        bounded.dispatch(null, () -> {});
        // With the queue drained, a new dispatch queues exactly one new worker.
        assertEquals(1, pool.size()); // the worker was freed
    }

    @Test public void listenableFuture() {
        Exception cause = new Exception();
        for (ListenableFuture<?> r : List.of(Futures.immediateFuture("v"),
                Futures.immediateFailedFuture(cause), Futures.immediateCancelledFuture()))
            new TaskDispatcher(11, r, recorder()).run();
        assertEquals(List.of("v", cause), got.subList(0, 2));
        // A done future resumes with its value, a failed one with its cause, and a cancelled one
        // with CancellationException.
        assertTrue(got.get(2) instanceof CancellationException);
    }

    @Test public void castKeepsDispatchers() {
        Dispatcher dispatcher = new ExecutorDispatcher(null);
        InstanceCastFunction cast = new InstanceCastFunction();
        assertSame(dispatcher, cast.invoke(dispatcher));
        assertNull(cast.invoke(new ContextElement() {}));
        // Only Dispatcher instances pass through unchanged; any other element or null gives null.
        assertNull(cast.invoke(null));
    }

    @Test public void failedCoroutine() {
        LoggingErrorHandler handler = new LoggingErrorHandler(EmptyContext.INSTANCE, true);
        ContinuationKt.startCoroutine(c -> { throw boom; }, handler);
        assertEquals(List.of(boom), got);
        // The block throws at once, and boom reaching got shows that the failure went to the
        // uncaught handler.
        assertTrue(handler.handleJobException(boom));
    }
}
