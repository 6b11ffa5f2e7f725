// Replacement for the auth plugin's ID token stream.
package io.flutter.plugins.firebase.auth;

import auth.SignedInUser;

import com.google.firebase.auth.FirebaseAuth;

import io.flutter.plugin.common.EventChannel.EventSink;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class IdTokenChannelStreamHandler {
    public static void onIdTokenChanged(EventSink sink, String appName, AtomicReference<String> lastUid, FirebaseAuth auth) {
        sink.success(event(appName, auth.currentUser, true));
    }

    static Map<String, Object> event(String appName, SignedInUser user, boolean withToken) {
        Map<String, Object> event = new HashMap<>();
        event.put("appName", appName);
        event.put("user", user == null ? null
                : withToken ? Map.of("uid", user.uid, "token", user.token) : Map.of("uid", user.uid));
        return event;
    }
}
