// Replacement for the Play services task: completed once.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private List<Runnable> pending = new ArrayList<>(); // null once complete
    private T result;
    private Exception exception;

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return whenComplete(() -> { if (exception == null) listener.onSuccess(result); });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> { if (exception != null) listener.onFailure(exception); });
    }

    private synchronized Task<T> whenComplete(Runnable listener) {
        // Listeners run inline here; the library's Task runs them on the main thread.
        if (pending == null) listener.run();
        else pending.add(listener);
        return this;
    }

    public synchronized void complete(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        List<Runnable> listeners = pending;
        pending = null;
        listeners.forEach(Runnable::run);
    }
}
