/*
 * Filled by CredentialDelegate's attach callbacks. getActivity fails with IllegalStateException
 * until an activity is attached, even when applicationContext is already set.
 */
package app.credentials.bridge

import android.app.Activity
import android.content.Context

// The contexts the plugin is attached to
class PluginContextHolder {
    var applicationContext: Context? = null
    var currentActivity: Activity? = null

    fun getActivity(): Activity = currentActivity ?: throw IllegalStateException("No activity attached")
}
