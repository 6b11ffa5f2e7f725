// Stand-in for the work library's constraint controller: tells its callback whether a constraint is met.
package constraints;

public abstract class ConstraintWatcher {
    public Object currentValue;
    public Callback callback;

    /** Whether the value keeps the work from running. */
    protected abstract boolean isConstrained(Object value);

    public void updateCallback(Callback callback, Object value) {
        if (callback != null) {
            callback.onConstraintChanged(value != null && !isConstrained(value));
        }
    }

    public interface Callback {
        void onConstraintChanged(boolean met);
    }
}
