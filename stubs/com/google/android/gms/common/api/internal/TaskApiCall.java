// Replacement for the task call and its builder.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;

import java.util.function.Consumer;

public record TaskApiCall(Consumer<Task<Object>> remoteCall, Feature[] features) {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public int methodKey;
        public Consumer<Task<Object>> remoteCall;
        public Feature[] features;

        public TaskApiCall build() {
            // No null check on remoteCall here, while the library's build() throws.
            return new TaskApiCall(remoteCall, features);
        }
    }
}
