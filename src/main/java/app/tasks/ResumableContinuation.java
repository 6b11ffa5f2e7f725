/*
 * Every path ends in one delegate.resumeWith call. A plain value or Result.Failure passes through
 * unchanged, and cancel builds the failure itself.
 */
package app.tasks;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/** A continuation that can be resumed in place or cancelled. */
public final class ResumableContinuation {
    private final Continuation<Object> delegate;

    public ResumableContinuation(Continuation<Object> delegate) {
        this.delegate = delegate;
    }

    public void resumeWith(Object result) {
        delegate.resumeWith(result);
    }

    /** Resumes on the calling thread, already running on the dispatcher. */
    public void resumeUndispatched(Dispatcher dispatcher, Object value) {
        // The dispatcher argument is not consulted; the value goes to the delegate on the current
        // thread.
        delegate.resumeWith(value);
    }

    public void cancel(Throwable cause) {
        CancellationException exception = new CancellationException("Continuation cancelled");
        // The delegate sees a CancellationException whose cause is the given throwable. initCause
        // also accepts null.
        exception.initCause(cause);
        delegate.resumeWith(ResultKt.createFailure(exception));
    }
}
