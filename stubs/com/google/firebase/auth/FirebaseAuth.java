// Stand-in for the sign-in service of one app.
package com.google.firebase.auth;

import appcore.AppHandle;
import auth.SignedInUser;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class FirebaseAuth {
    private static final Map<AppHandle, FirebaseAuth> INSTANCES = new HashMap<>();
    public SignedInUser currentUser; // null when nobody is signed in
    public boolean offline;
    private int issued;

    public static synchronized FirebaseAuth getInstance(AppHandle app) {
        return INSTANCES.computeIfAbsent(app, key -> new FirebaseAuth());
    }

    public synchronized Task<String> getAccessToken(SignedInUser user, boolean forceRefresh) {
        Task<String> task = new Task<>();
        if (offline) {
            task.complete(null, new IOException("Network unreachable"));
        } else {
            // This stub builds a refreshed token locally from the uid and a counter, while
            // Firebase Auth fetches it over the network.
            if (forceRefresh) user.token = user.uid + "-token-" + ++issued;
            task.complete(user.token, null);
        }
        return task;
    }
}
