/*
 * Packs many small deferred actions into one Runnable. The int kind chosen at construction picks a
 * branch of run(), and payload and target carry that branch's two operands, cast to whatever types
 * the branch needs. The branches resume continuations, deliver typefaces, IPC and timeout results,
 * work scheduling, constraint states, loader results, authentication callbacks and activity
 * recreation steps. Kind 4 runs a bounded dispatcher's tasks in batches. Any kind outside 0–20,
 * such as the 21 set by the NamedRunnable constructor, drains a sequential executor's queue
 * through drainQueue, whose state and current payload toString reports. Each kind must get
 * operands of the types its branch casts to, or run throws ClassCastException.
 */
package app.tasks;

import android.app.Application;
import android.graphics.Typeface;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.auth.FirebaseAuth;

import io.flutter.plugins.firebase.auth.AuthStateChannelStreamHandler;
import io.flutter.plugins.firebase.auth.AuthStateListener;
import io.flutter.plugins.firebase.auth.IdTokenChannelStreamHandler;
import io.flutter.plugins.firebase.auth.IdTokenListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.logging.Level;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import appcore.AppException;
import appcore.AppHandle;
import auth.SignedInUser;
import auth.VerificationCallbacks;
import background.DelayedScheduler;
import biometric.AuthCallback;
import biometric.AuthResult;
import biometric.BiometricState;
import biometric.PromptController;
import constraints.ConstraintWatcher;
import context.EmptyContext;
import errors.IpcException;
import executors.NamedRunnable;
import handlers.HandlerDispatcher;
import ipc.Connection;
import ipc.ConnectionTask;
import ipc.Request;
import loading.LoadTask;
import messaging.MessengerWrapper;
import model.WorkItem;
import recreation.RecreationWatcher;
import recreation.Recreator;
import scheduling.BoundedDispatcher;
import serial.SerialQueue;
import support.AsyncLoader;
import support.FontCallbackHolder;
import text.TextJoiner;
import tokens.RefreshFailureListener;
import tokens.TokenRefresher;
import trackers.StateTracker;
import util.ValueConsumer;
import widget.TypefaceReceiver;
import work.RetryResult;
import work.WorkLogger;

/**
 * Runnable whose action is selected by {@link #kind}.
 */
public final class TaskDispatcher implements Runnable {
    /**
     * Fixed at construction; run() switches on it, and toString formats only kind 21 specially.
     */
    public final int kind;

    /**
     * Not final because kinds 4 and 21 overwrite it with the task currently being run.
     */
    public Object payload;
    public Object target;

    /**
     * Kind 14 reports a verification failure, but this constructor leaves payload and target null.
     */
    public TaskDispatcher() {
        kind = 14;
    }

    /**
     * Runs queued runnables of the executor until its queue is empty.
     */
    public void drainQueue() {
        // Records whether any interrupt was seen while draining, so it can be restored once the
        // loop ends.
        boolean interrupted = false;
        // The state is claimed once per drain, on the first pass only. Later passes just poll
        // under the lock.
        boolean hasSetRunning = false;
        try {
            while (true) {
                synchronized (((NamedRunnable) this.target).queue) {
                    if (!hasSetRunning) {
                        // already RUNNING
                        if (((NamedRunnable) this.target).state == 4) {
                            // Another drain already owns the queue, so this one leaves without
                            // touching runCount.
                            return;
                        }

                        ((NamedRunnable) this.target).runCount++;
                        ((NamedRunnable) this.target).state = 4;
                        hasSetRunning = true;
                    }

                    // Storing the polled task in payload lets toString show "running=" while it
                    // executes.
                    this.payload = ((NamedRunnable) this.target).queue.poll();
                    if (this.payload == null) {
                        // back to IDLE
                        ((NamedRunnable) this.target).state = 1;
                        // Leaving IDLE under the same lock as the empty poll means a producer that
                        // enqueues after this point sees IDLE, not a stale RUNNING.
                        return;
                    }
                }

                // Thread.interrupted() clears the flag, so an interrupt left over from one task
                // does not leak into the next. The OR keeps the fact for the finally block.
                interrupted |= Thread.interrupted();

                try {
                    ((Runnable) this.payload).run();
                } catch (RuntimeException e) {
                    // A RuntimeException from one task is logged and draining goes on. An Error is
                    // not caught here and reaches run()'s default branch.
                    NamedRunnable.log
                            .log(
                                    Level.SEVERE,
                                    "Exception while executing runnable " + this.payload,
                                    e);
                } finally {
                    this.payload = null;
                }
            }
        } finally {
            if (interrupted) {
                // Re-sets the interrupt cleared during draining, so code further up the thread
                // still sees it.
                Thread.currentThread().interrupt();
            }

        }

    }

    @Override
    public final void run() {
        // Kinds 0 and 3 resume the continuation in target on the current thread, passing the
        // dispatcher from payload and Unit as the result.
        switch (this.kind) {
            case 0:
                ((ResumableContinuation) this.target).resumeUndispatched((ExecutorDispatcher) this.payload, Unit.INSTANCE);
                return;
            case 1: {
                FontCallbackHolder holder = (FontCallbackHolder) this.payload;
                Typeface typeface = (Typeface) this.target;
                // The callback may have been cleared before this ran. Then the typeface is
                // dropped.
                TypefaceReceiver receiver = holder.callback;
                if (receiver != null) {
                    receiver.onTypefaceLoaded(typeface);
                }
                return;
            }
            case 2:
                ((ValueConsumer) this.payload).accept(this.target);
                return;
            case 3:
                ((ResumableContinuation) this.target).resumeUndispatched((HandlerDispatcher) this.payload, Unit.INSTANCE);
                return;
            case 4: {
                // Runs the task in payload, then keeps pulling tasks from the bounded dispatcher
                // on this thread. The fairness count is a local, so each re-dispatch starts again
                // at zero.
                BoundedDispatcher limited = (BoundedDispatcher) target;
                Dispatcher dispatcher = limited.dispatcher;
                int fairness = 0;

                while (true) {
                    try {
                        ((Runnable) payload).run();
                    } catch (Throwable e) {
                        // A failing task is reported with an empty context and does not stop the
                        // batch.
                        ExceptionHandlers.handle(e, EmptyContext.INSTANCE);
                    }

                    Runnable next = limited.nextTask();
                    if (next != null) {
                        this.payload = next;
                        ++fairness;
                        // Trace: the first task runs, and each fetched task raises fairness. The
                        // initial task plus tasks 1–15 give 16 runs. When the sixteenth fetched
                        // task arrives, fairness is 16, so isDispatchNeeded is asked. If it
                        // answers false, running continues inline, and the same question is asked
                        // after every later fetch.
                        if (fairness < 16 || !dispatcher.isDispatchNeeded(limited)) {
                            continue;
                        }
                        // The fetched task is already in payload, so the re-dispatched runnable
                        // runs it first.
                        break;
                    }

                    // A null from nextTask means the queue is empty, and this worker ends.
                    return;
                }

                // after 16 tasks, hand the rest back to the dispatcher so other work gets a turn
                dispatcher.dispatch(limited, this);
                return;
            }
            case 5: {
                Connection connection = (Connection) this.payload;
                IBinder binder = (IBinder) this.target;
                synchronized (connection) {
                    // A null binder fails the connection without ever setting the messenger.
                    if (binder == null) {
                        connection.fail("Null service connection");
                        return;
                    }

                    Executor executor;
                    try {
                        // If this sequence throws RemoteException, the connection fails and no
                        // ConnectionTask is started.
                        connection.messenger = new MessengerWrapper(binder);
                        connection.state = 2;
                        executor = connection.client.executor;
                    } catch (RemoteException e) {
                        connection.fail(e.getMessage());
                        return;
                    }

                    // The follow-up work runs on the client's executor while the connection lock
                    // is still held here.
                    executor.execute(new ConnectionTask(connection, 0));
                    return;
                }
            }
            case 6: {
                Connection connection = (Connection) this.payload;
                int idToUse = ((Request) this.target).requestId;
                synchronized (connection) {
                    // The request may already have been answered and removed. In that case the
                    // timeout does nothing.
                    Request request = connection.pendingRequests.get(idToUse);
                    if (request != null) {
                        Log.w("MessengerIpcClient", "Timing out request: " + idToUse);
                        connection.pendingRequests.remove(idToUse);
                        request.fail(new IpcException("Timed out waiting for response", null));
                        // Called after removal, so the connection can see whether any requests are
                        // still pending.
                        connection.maybeStop();
                    }

                    return;
                }
            }
            case 7: {
                WorkItem workItem = (WorkItem) this.payload;

                WorkLogger.get().debug(DelayedScheduler.TAG, TextJoiner.join("Scheduling work ", workItem.id));

                DelayedScheduler delayedScheduler = (DelayedScheduler) this.target;
                // The scheduler takes an array, so the single item is wrapped in a one-element
                // array.
                WorkItem[] items = new WorkItem[1];
                items[0] = workItem;
                delayedScheduler.scheduler.schedule(items);
                return;
            }
            case 8: {
                ArrayList watchers = (ArrayList) this.payload;
                // Each watcher gets the tracker's current state and is then asked to update its
                // callback with it.
                int count = watchers.size();

                for (int i = 0; i < count; ++i) {
                    ConstraintWatcher watcher = (ConstraintWatcher) watchers.get(i);
                    watcher.currentValue = ((StateTracker) this.target).currentState;
                    watcher.updateCallback(watcher.callback, watcher.currentValue);
                }
                return;
            }
            case 9: {
                SerialQueue serialQueue = (SerialQueue) this.payload;

                // scheduleNext runs in finally, so a throwing task still lets the serial queue
                // move on to its next entry.
                try {
                    ((Runnable) this.target).run();
                } finally {
                    serialQueue.scheduleNext();
                }
                return;
            }
            case 10: {
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) this.target;
                // Reading the flag and completing the future under the worker's lock keeps the two
                // consistent.
                synchronized (worker.lock) {
                    if (worker.areConstraintsUnmet) {
                        // With unmet constraints, the worker's future ends with a retry result
                        // instead of following the delegate's future.
                        worker.future.set(new RetryResult());
                    } else {
                        worker.future.setFuture((ListenableFuture) this.payload);
                    }
                    return;
                }
            }
            case 11: {
                ResumableContinuation continuation = (ResumableContinuation) this.target;

                try {
                    // get() is called from a completion callback, so it is not expected to block.
                    // Its value resumes the continuation as a success.
                    continuation.resumeWith(((ListenableFuture) this.payload).get());
                } catch (Throwable exception) {
                    // A failed get() wraps the real failure, so the cause is unwrapped. When there
                    // is no cause, the exception itself is used.
                    Throwable cause = exception.getCause();
                    if (cause == null) {
                        cause = exception;
                    }

                    // Cancellation of the future cancels the continuation. Any other failure
                    // resumes it with a failed Result.
                    if (exception instanceof CancellationException) {
                        continuation.cancel(cause);
                    } else {
                        continuation.resumeWith(ResultKt.createFailure(cause));
                    }
                    return;
                }
                return;
            }
            case 12: {
                BiometricState state = ((PromptController) this.target).state;
                // The callback is created lazily on first use.
                if (state.callback == null) {
                    state.callback = new AuthCallback();
                }

                AuthResult result = (AuthResult) this.payload;
                state.callback.onAuthenticationSucceeded(result);
                return;
            }
            case 13: {
                LoadTask task = (LoadTask) this.target;
                Object result = this.payload;
                // A cancelled task's result is dropped. The only effect is to let the loader start
                // its pending task, and only if this task was the one being cancelled.
                if (task.cancelled.get()) {
                    AsyncLoader loader = task.loader;
                    if (loader.cancellingTask == task) {
                        loader.cancellingTask = null;
                        loader.executePendingTask();
                    }
                } else {
                    AsyncLoader loader = task.loader;
                    // A superseded task that is not the cancelling one does not publish its
                    // result.
                    if (loader.task != task) {
                        if (loader.cancellingTask == task) {
                            loader.cancellingTask = null;
                            loader.executePendingTask();
                        }
                    } else if (!loader.abandoned) {
                        loader.task = null;
                        MutableLiveData liveData = loader.liveData;
                        if (liveData != null) {
                            // LiveData.setValue may only be called on the main thread, so
                            // postValue is used from any other thread.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                liveData.setValue(result);
                            } else {
                                liveData.postValue(result);
                            }
                        }
                    }
                }
                // Every path, delivered or dropped, marks the task with status 3.
                task.status = 3;
                return;
            }
            case 14:
                ((VerificationCallbacks) this.payload).onVerificationFailed((AppException) this.target);
                return;
            case 15: {
                IdTokenListener listener = (IdTokenListener) this.payload;
                IdTokenChannelStreamHandler.onIdTokenChanged(
                        listener.eventSink, listener.appName, listener.lastUid, (FirebaseAuth) this.target);
                return;
            }
            case 16: {
                AuthStateListener listener = (AuthStateListener) this.payload;
                AuthStateChannelStreamHandler.onAuthStateChanged(
                        listener.eventSink, listener.appName, listener.lastUid, (FirebaseAuth) this.target);
                return;
            }
            case 17: {
                // Payload is the string checked as non-empty in the TokenRefresher constructor. It
                // picks the app whose auth instance is refreshed.
                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(AppHandle.forName((String) this.payload));

                SignedInUser user = firebaseAuth.currentUser;
                if (user != null) {
                    // With no signed-in user there is nothing to refresh, and no log line is
                    // written.
                    Task task = firebaseAuth.getAccessToken(user, true);
                    TokenRefresher.LOGGER.e("Token refreshing started");
                    task.addOnFailureListener(new RefreshFailureListener(this, 3));
                }
                return;
            }
            case 18:
                ((RecreationWatcher) this.payload).currentActivity = this.target;
                return;
            case 19:
                ((Application) this.payload)
                        .unregisterActivityLifecycleCallbacks((RecreationWatcher) this.target);
                return;
            case 20: {
                Object activity = this.target;
                Object thread = this.payload;

                try {
                    // The variant that takes a reason string is preferred. The older method is
                    // used only when the reason variant is null.
                    Method method = Recreator.performStopWithReason;
                    if (method != null) {
                        method.invoke(thread, activity, false, "AppCompat recreation");
                    } else {
                        Recreator.performStop.invoke(thread, activity, false);
                    }

                } catch (RuntimeException rte) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown. Subclasses and any other failure are logged and swallowed.
                    if (rte.getClass() == RuntimeException.class
                            && rte.getMessage() != null
                            && rte.getMessage().startsWith("Unable to stop")) {

                        throw rte;
                    }
                } catch (Throwable exception) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", exception);
                }
                return;
            }
            default:
                try {
                    // The Error path exists because drainQueue resets the state only when the
                    // queue runs empty.
                    this.drainQueue();

                } catch (Error error) {
                    // Without this reset the state would stay RUNNING (4), and every later
                    // drainQueue would return at once, leaving queued tasks unrun.
                    synchronized (((NamedRunnable) this.target).queue) {
                        ((NamedRunnable) this.target).state = 1;
                    }

                    throw error;
                }
        }
    }

    @Override
    public String toString() {

        // Trace for kind 21: a non-null payload gives "running=<task>". Otherwise state 1–4 maps
        // to IDLE, QUEUING, QUEUED or RUNNING, and any other value prints "null".
        return (this.kind != 21) ?
            super.toString() :
            "SequentialExecutorWorker{" + (this.payload == null ? "state=" + (((NamedRunnable) this.target).state != 1 ? (((NamedRunnable) this.target).state != 2 ? (((NamedRunnable) this.target).state
                                != 3 ? (
                        ((NamedRunnable) this.target).state != 4 ? "null" : "RUNNING") :
                        "QUEUED") :
                        "QUEUING") :
                        "IDLE") :
                    "running=" + (this.payload)) + "}";
    }

    /**
     * General form used for most kinds. The operands are stored as given, with no checks.
     */
    public TaskDispatcher(int kind, Object payload, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /** Same as the three-argument form with target and payload given in the other order. */
    public TaskDispatcher(Object target, Object payload, int kind, boolean marker) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Fails fast on an empty string, before the task is ever queued.
     */
    public TaskDispatcher(TokenRefresher target, String version) {
        this.kind = 17;
        this.target = target;
        Preconditions.checkNotEmpty(version);
        this.payload = version;

    }

    public TaskDispatcher(NamedRunnable target) {
        // Kind 21 falls to run()'s default branch. Payload starts null and is filled by drainQueue
        // with each task it runs.
        this.kind = 21;

        this.target = target;

    }
}
