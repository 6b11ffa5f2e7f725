package app.credentials.delegate

import android.os.CancellationSignal

import app.credentials.bridge.CredentialPlugin
import app.credentials.bridge.PluginContextHolder

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

// The plugin class that the Flutter engine creates
class CredentialDelegate() : CredentialPlugin, FlutterPlugin, ActivityAware {
    val contextHolder = PluginContextHolder()
    var cancellationSignal: CancellationSignal? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        contextHolder.applicationContext = binding.applicationContext
        CredentialPlugin.setUp(binding.binaryMessenger, this)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        contextHolder.currentActivity = binding.activity
    }
}
