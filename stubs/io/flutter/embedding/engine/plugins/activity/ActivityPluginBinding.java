// Stand-in for the Flutter engine's binding of a plugin to the activity that hosts it.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public final class ActivityPluginBinding {
    private final Activity activity;

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
