// Replacement for the API descriptor and its options.
package com.google.android.gms.common.api;

public record Api(Object clientKey) {
    public static final class ApiOptions {
        public static final ApiOptions NO_OPTIONS = new ApiOptions();
    }
}
