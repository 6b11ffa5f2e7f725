// Replacement for the API client: runs calls on the stand-in.
package com.google.android.gms.common.api;

import android.os.Handler;

import com.google.android.gms.PlayServices;
import com.google.android.gms.common.api.internal.v_2;
import com.google.android.gms.tasks.Task;

import R1.c_2;

public class n_2 {
    private final m_2 settings;

    protected n_2(m_2 settings) {
        this.settings = settings;
    }

    public Task<Object> doRead(v_2 call) {
        Task<Object> task = new Task<>();
        new Handler(settings.looper()).post(() -> {
            for (c_2 feature : call.features()) {
                if (!PlayServices.features.contains(feature)) {
                    task.complete(null, settings.exceptionMapper().apply("Missing feature " + feature));
                    return;
                }
            }
            call.remoteCall().accept(task);
        });
        return task;
    }
}
