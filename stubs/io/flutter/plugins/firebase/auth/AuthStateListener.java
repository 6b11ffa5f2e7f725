// Replacement for the auth plugin's auth state listener.
package io.flutter.plugins.firebase.auth;

import io.flutter.plugin.common.EventChannel.EventSink;

import java.util.concurrent.atomic.AtomicReference;

public final class AuthStateListener extends IdTokenListener {
    public AuthStateListener(EventSink eventSink, String appName, AtomicReference<String> lastUid) {
        super(eventSink, appName, lastUid);
    }
}
