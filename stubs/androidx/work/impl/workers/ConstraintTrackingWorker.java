// Stand-in for the work library's constraint-tracking worker: its lock, its flag and its result.
package androidx.work.impl.workers;

import com.google.common.util.concurrent.SettableFuture;

public class ConstraintTrackingWorker {
    public final Object lock = new Object();
    public volatile boolean areConstraintsUnmet;
    public final SettableFuture<Object> future = SettableFuture.create();
}
