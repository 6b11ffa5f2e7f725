// Replacement for the auth plugin's auth state listener.
package io.flutter.plugins.firebase.auth;

import io.flutter.plugin.common.EventChannel.EventSink;

import java.util.concurrent.atomic.AtomicReference;

public final class a_2 {
    public final EventSink a;
    public final String b;
    public final AtomicReference<String> c;

    public a_2(EventSink a, String b, AtomicReference<String> c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
