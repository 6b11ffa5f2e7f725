// Stand-in for the lifecycle library's observable value that a loader publishes to.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

public class MutableLiveData {
    private volatile Object value;

    /** Main thread only. */
    public void setValue(Object value) {
        // Unlike LiveData: no main-thread check, no observers notified.
        this.value = value;
    }

    public void postValue(Object value) {
        new Handler(Looper.getMainLooper()).post(() -> setValue(value));
    }

    public Object getValue() {
        return value;
    }
}
