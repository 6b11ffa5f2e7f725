// Replacement for the auth plugin's auth state listener.
package io.flutter.plugins.firebase.auth;

import io.flutter.plugin.common.EventChannel.EventSink;

import java.util.concurrent.atomic.AtomicReference;

public final class a_2 extends l_2 {
    public a_2(EventSink a, String b, AtomicReference<String> c) {
        super(a, b, c);
    }
}
