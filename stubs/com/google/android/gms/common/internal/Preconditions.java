// Replacement for the precondition checks.
package com.google.android.gms.common.internal;

public final class Preconditions {
    public static String checkNotEmpty(String text) {
        if (text == null || text.isEmpty()) throw new IllegalArgumentException("Text is null or empty");
        return text;
    }
}
