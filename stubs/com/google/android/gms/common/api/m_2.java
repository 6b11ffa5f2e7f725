// Replacement for the API client settings.
package com.google.android.gms.common.api;

import android.os.Looper;

import java.util.function.Function;

public record m_2(Function<String, Exception> exceptionMapper, Looper looper) {
}
