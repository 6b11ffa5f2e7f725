// Replacement for the API options.
package com.google.android.gms.common.api;

public final class e_2 {
    // No options
    public static final e_2 k = new e_2();
}
