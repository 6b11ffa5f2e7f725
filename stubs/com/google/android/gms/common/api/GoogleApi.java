// Replacement for the API client: runs calls on the stand-in.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.PlayServices;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

import java.util.function.Function;

public class GoogleApi {
    private final Settings settings;

    protected GoogleApi(Settings settings) {
        this.settings = settings;
    }

    public Task<Object> doRead(TaskApiCall call) {
        Task<Object> task = new Task<>();
        new Handler(settings.looper()).post(() -> {
            // Feature availability comes from the static PlayServices list in this stub, not from
            // the device's Play services.
            for (Feature feature : call.features()) {
                if (!PlayServices.features.contains(feature)) {
                    task.complete(null, settings.exceptionMapper().apply("Missing feature " + feature));
                    return;
                }
            }
            call.remoteCall().accept(task);
        });
        return task;
    }

    /** The API client settings. */
    public record Settings(Function<String, Exception> exceptionMapper, Looper looper) {
    }
}
