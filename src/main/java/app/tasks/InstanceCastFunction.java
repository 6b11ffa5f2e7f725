package app.tasks;

import context.ContextElement;
import functions.UnaryFunction;

/**
 * Returns the element itself if it is a {@link Dispatcher}, otherwise null.
 */
public final class InstanceCastFunction implements UnaryFunction {
    @Override
    public final Object invoke(Object element) {
        ContextElement contextElement = (ContextElement) element;
        Dispatcher dispatcher;
        // Any element that is not a Dispatcher, including null, yields null, so callers must check
        // the result.
        if (contextElement instanceof Dispatcher) {
            dispatcher = (Dispatcher) contextElement;
        } else {
            dispatcher = null;
        }
        return dispatcher;
    }
}
