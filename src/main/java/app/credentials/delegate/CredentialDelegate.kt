/*
 * Serves both as the Flutter plugin and, through the secondary constructor, as a per-request
 * credential manager callback. Attaching to the engine stores the application context and then
 * registers every channel with this instance; attaching to an activity stores that activity.
 * Request methods create a CredentialManager from the stored context and pass it a_2(1), which
 * runs callbacks inline, plus a callback object that replies on the given ListReplyCallback.
 */
package app.credentials.delegate

import android.os.CancellationSignal
import android.util.Log

import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CreateRestoreCredentialRequest
import androidx.credentials.CredentialError
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.SignalCredentialStateRequest

import app.credentials.bridge.CredentialPlugin
import app.credentials.bridge.ListReplyCallback
import app.credentials.bridge.PasskeyAllowCredentials
import app.credentials.bridge.PasskeyRequestInfo
import app.credentials.bridge.PasskeyRequestOptions
import app.credentials.bridge.PluginContextHolder

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

import org.json.JSONArray
import org.json.JSONObject

// The plugin class that the Flutter engine creates
class CredentialDelegate() : CredentialPlugin, FlutterPlugin, ActivityAware, CredentialManagerCallback {
    /**
     * applicationContext stays null until onAttachedToEngine, so the !! in the request methods
     * throws NullPointerException for any request that arrives earlier.
     */
    val contextHolder = PluginContextHolder()
    var cancellationSignal: CancellationSignal? = null
    /**
     * Set only by the secondary constructor. On the plugin instance it stays null, so onResult and
     * onError there would throw at the !!.
     */
    private var cb: ListReplyCallback? = null
    /**
     * When true, onResult logs the created JSON before replying. A null flag passed to
     * restoreCredential arrives here as false.
     */
    private var inDebugMode = false

    // The credential manager's callback of a create request (kind 25), answering through cb
    constructor(kind: Int, cb: ListReplyCallback, inDebugMode: Boolean) : this() {
        this.cb = cb
        this.inDebugMode = inDebugMode
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        contextHolder.applicationContext = binding.applicationContext
        // The context is stored before the channels are registered, so no handler can run before
        // applicationContext is set.
        CredentialPlugin.setUp(binding.binaryMessenger, this)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        contextHolder.currentActivity = binding.activity
    }

    fun handleRequest(request: SignalCredentialStateRequest, cb: ListReplyCallback) {
        CredentialManager.create(contextHolder.applicationContext!!)
            .signalCredentialStateAsync(request, n.a_2(1), R1.g_2(cb, 11))
    }

    fun restoreCredential(requestJson: String, inDebugMode: Boolean?, cb: ListReplyCallback) {
        val context = contextHolder.applicationContext!!
        // The create gets no cancellation signal, so cancellationSignal plays no part in it. A
        // fresh CredentialDelegate carries cb and the debug flag to onResult.
        CredentialManager.create(context)
            .createCredentialAsync(
                context, CreateRestoreCredentialRequest(requestJson), null, n.a_2(1),
                CredentialDelegate(25, cb, inDebugMode == true)
            )
    }

    override fun onResult(result: Any?) {
        val json = (result as CreateCredentialResponse).responseJson
        if (inDebugMode) Log.d("CredentialDelegate", "Created: $json")
        cb!!.success(json)
    }

    override fun onError(e: CredentialError) = cb!!.error(e)

    companion object {
        // Puts each value that is not null, lists as JSON arrays
        private fun json(vararg entries: Pair<String, Any?>) = JSONObject().apply {
            // A null value removes the key, so json("a" to null) gives {}. Lists become JSONArray,
            // and nested JSONObjects from inner json calls are put as they are.
            for ((key, value) in entries) put(key, if (value is List<*>) JSONArray(value) else value)
        }

        // Each non-null argument appears under its own name, so buildRequestJson(null, "client",
        // null, null, null) yields {"serverClientId":"client"}.
        fun buildRequestJson(
            requestedScopes: String?, serverClientId: String?, callbackUrl: Long?, openId: String?,
            codeChallenge: List<String?>?
        ) = json(
            "requestedScopes" to requestedScopes, "serverClientId" to serverClientId, "callbackUrl" to callbackUrl,
            "openId" to openId, "codeChallenge" to codeChallenge
        )

        // challenge and timeout move to the top level, while user and rp become nested objects.
        // Each nested object is left out when its holder is null, but is {} when every field in it
        // is null.
        fun buildPasskeyRequestJson(
            rpId: String?, requestOptions: PasskeyRequestOptions?, relyingParty: PasskeyRequestInfo?,
            allowCredentials: PasskeyAllowCredentials?, requestedScopes: List<String?>?, callbackUrl: Long?,
            openId: String?, codeChallenge: List<String?>?
        ) = json(
            "rpId" to rpId, "challenge" to requestOptions?.challenge, "timeout" to requestOptions?.timeout,
            "user" to requestOptions?.let { json("id" to it.userId, "name" to it.userName) },
            "rp" to relyingParty?.let { json("id" to it.id, "name" to it.name) },
            "allowCredentials" to allowCredentials?.credentialIds, "requestedScopes" to requestedScopes,
            "callbackUrl" to callbackUrl, "openId" to openId, "codeChallenge" to codeChallenge
        )

        fun putOrigin(json: JSONObject, url: String?) {
            // putOpt does nothing for a null url, so an origin already in json is kept.
            json.putOpt("origin", url)
        }
    }
}
