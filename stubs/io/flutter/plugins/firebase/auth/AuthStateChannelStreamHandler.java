// Replacement for the auth plugin's auth state stream.
package io.flutter.plugins.firebase.auth;

import com.google.firebase.auth.FirebaseAuth;

import io.flutter.plugin.common.EventChannel.EventSink;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class AuthStateChannelStreamHandler {
    public static void onAuthStateChanged(EventSink sink, String appName, AtomicReference<String> lastUid, FirebaseAuth auth) {
        String uid = auth.currentUser == null ? null : auth.currentUser.uid;
        if (!Objects.equals(uid, lastUid.getAndSet(uid))) {
            sink.success(IdTokenChannelStreamHandler.event(appName, auth.currentUser, false));
        }
    }
}
