// Stand-in for the Flutter engine's activity-aware plugin interface.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    /**
     * The library's interface also has onDetachedFromActivity and the two config-change methods.
     */
    void onAttachedToActivity(ActivityPluginBinding binding);
}
