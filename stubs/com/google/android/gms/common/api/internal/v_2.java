// Replacement for the task call and its builder.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.tasks.Task;

import java.util.function.Consumer;

import R1.c_2;

public record v_2(Consumer<Task<Object>> remoteCall, c_2[] features) {
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        public int b; // method key
        public Consumer<Task<Object>> c;
        public c_2[] d;

        public v_2 a() {
            return new v_2(c, d);
        }
    }
}
