// Replacement for the auth plugin's ID token listener; the auth state listener carries the same fields.
package io.flutter.plugins.firebase.auth;

import io.flutter.plugin.common.EventChannel.EventSink;

import java.util.concurrent.atomic.AtomicReference;

public class IdTokenListener {
    public final EventSink eventSink;
    public final String appName;
    public final AtomicReference<String> lastUid;

    public IdTokenListener(EventSink eventSink, String appName, AtomicReference<String> lastUid) {
        this.eventSink = eventSink;
        this.appName = appName;
        this.lastUid = lastUid;
    }
}
