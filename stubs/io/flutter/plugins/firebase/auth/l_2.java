// Replacement for the auth plugin's ID token listener; the auth state listener carries the same fields.
package io.flutter.plugins.firebase.auth;

import io.flutter.plugin.common.EventChannel.EventSink;

import java.util.concurrent.atomic.AtomicReference;

public class l_2 {
    public final EventSink a;
    public final String b;
    public final AtomicReference<String> c;

    public l_2(EventSink a, String b, AtomicReference<String> c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
