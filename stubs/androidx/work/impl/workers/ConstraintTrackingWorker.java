// Stand-in for the work library's constraint-tracking worker: its lock, its flag and its result.
package androidx.work.impl.workers;

import futures.SettableResult;

public class ConstraintTrackingWorker {
    public final Object l = new Object();
    /** True when the constraints are not met. */
    public volatile boolean m;
    public final SettableResult n = new SettableResult();
}
