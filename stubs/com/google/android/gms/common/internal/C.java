// Replacement for the precondition checks.
package com.google.android.gms.common.internal;

public final class C {
    public static String d(String text) {
        if (text == null || text.isEmpty()) throw new IllegalArgumentException("Text is null or empty");
        return text;
    }
}
