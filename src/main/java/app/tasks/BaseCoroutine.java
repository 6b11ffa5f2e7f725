/*
 * Base completion for a started coroutine. It keeps the parent ExecutionContext for subclasses and
 * reports only failures; a successful result is dropped.
 */
package app.tasks;

import context.ExecutionContext;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/** The completion of a coroutine: a failure it is resumed with goes to handleJobException. */
public class BaseCoroutine implements Continuation<Object> {
    public final ExecutionContext context;

    public BaseCoroutine(ExecutionContext parentContext, boolean active) {
        this.context = parentContext;
    }

    /**
     * resumeWith ignores the returned flag. The default leaves the exception unhandled and returns
     * false.
     */
    public boolean handleJobException(Throwable exception) {
        return false;
    }

    @Override
    public CoroutineContext getContext() {
        // Reports an empty context whatever was stored in context, so lookups from inside the
        // coroutine find no elements.
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public void resumeWith(Object result) {
        if (result instanceof Result.Failure) {
            handleJobException(((Result.Failure) result).exception);
        }
    }
}
