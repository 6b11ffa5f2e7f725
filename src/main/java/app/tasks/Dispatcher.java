/*
 * A context element for choosing where blocks run. The default isDispatchNeeded answers true for
 * every context, even null.
 */
package app.tasks;

import context.ContextElement;
import context.ExecutionContext;

/** Runs blocks on some thread or pool; subclasses say when a dispatch is needed. */
public abstract class Dispatcher implements ContextElement {
    public boolean isDispatchNeeded(ExecutionContext context) {
        return true;
    }

    public abstract void dispatch(ExecutionContext context, Runnable block);
}
