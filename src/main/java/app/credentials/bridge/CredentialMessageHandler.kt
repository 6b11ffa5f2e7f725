/*
 * Bridges Flutter BasicMessageChannel messages to Android credential calls: one handler instance
 * serves one channel, and the constructor's returnType picks the branch of onMessage that runs for
 * every message. Most branches unpack a positional ArrayList of arguments, check for API 28 or
 * above, and build a JSON request. They hand that request to CredentialManager or the delegate,
 * and report the outcome through a ListReplyCallback built over a fresh result list and the
 * channel reply. The plugin is cast to CredentialDelegate, whose contextHolder supplies the
 * activity or application context. Its cancellationSignal field is written by returnType 4, 5 and
 * 6 and read by returnType 7. The support check and cancel branches answer synchronously by
 * calling reply directly.
 */
package app.credentials.bridge

import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialOption
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.SignalAllAcceptedCredentialIdsRequest
import androidx.credentials.SignalUnknownCredentialRequest

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import android.util.Log

import app.credentials.delegate.CredentialDelegate

import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.common.api.internal.TaskApiCall

import io.flutter.plugin.common.BasicMessageChannel

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Message handler for the credential channels; returnType selects which call is handled
class CredentialMessageHandler(
    val plugin: CredentialPlugin,
    val returnType: Int
) : BasicMessageChannel.MessageHandler<Any?> {

    /**
     * message must be an ArrayList laid out by position for the chosen branch; a wrongly typed
     * element makes a cast throw ClassCastException before any reply is sent. Branches 0, 2, 3 and
     * 7 never read message.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        // The selector is fixed per instance, so each channel always reaches the same branch; any
        // value outside 0 to 9 falls through to the else branch.
        when (returnType) {
            0 -> {
                val result: ArrayList<Any?> = ArrayList()
                val cb = ListReplyCallback(result, reply)

                // Unlike returnType 1, there is no fallback here if getActivity throws, so this
                // branch needs an attached activity even though only its application context is
                // used.
                val applicationContext =
                    (plugin as CredentialDelegate).contextHolder.getActivity().getApplicationContext()
                d2.a_2.a
                val api = f2.a_2.a
                val exceptionMapper = F2.f_2(15)
                val mainLooper = Looper.getMainLooper()
                val settings = GoogleApi.Settings(exceptionMapper, mainLooper)
                val apiOptions = Api.ApiOptions.NO_OPTIONS
                val client: GoogleApi =
                    f2.a_2(applicationContext, null, api, apiOptions, settings)

                // The read call is assembled from a remote call bound to client, one required
                // feature and a fixed method key, and must be built before doRead accepts it.
                val taskBuilder = TaskApiCall.builder()
                taskBuilder.remoteCall = F2.f_2(client, 18)
                taskBuilder.features = arrayOf<Feature>(d2.b_2.b)
                taskBuilder.methodKey = 5411
                // doRead returns a Task; both listeners below wrap the same cb, so success and
                // failure are each routed to the one callback that holds result and reply.
                val task = client.doRead(taskBuilder.build())
                task.addOnSuccessListener(TaskResultListener(cb))
                task.addOnFailureListener(TaskResultListener(cb))
            }

            // Get the restore credential
            1 -> {
                val result: ArrayList<Any?> = ArrayList()
                // Expected slots are scopes, server client id, callback url as a Long, openId and
                // the code challenge list. Every cast is nullable, so nulls pass, but a list
                // shorter than five throws IndexOutOfBoundsException.
                val args = message as ArrayList<*>
                val requestedScopes: String? = args.get(0) as String?
                val serverClientId: String? = args.get(1) as String?
                val callbackUrl: Long? = args.get(2) as Long?
                val openId: String? = args.get(3) as String?
                val codeChallenge = args.get(4) as MutableList<String?>?
                val cb = ListReplyCallback(result, reply)

                val delegate: CredentialDelegate = plugin as CredentialDelegate
                // Below API 28 (P) nothing is built; the caller gets a
                // restore-credential-unsupported error through cb and the branch ends.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    cb.error(
                        CredentialException(
                            "restore-credential-unsupported",
                            "Restore credentials are only supported on Android API 28 and above.",
                            null
                        )
                    )
                    return
                }

                val requestJson: String
                try {
                    // A JSONException is logged and reported through cb, ending the branch before
                    // any context is looked up.
                    requestJson = CredentialDelegate.buildRequestJson(
                        requestedScopes,
                        serverClientId,
                        callbackUrl,
                        openId,
                        codeChallenge
                    ).toString()
                } catch (e: JSONException) {
                    Log.e("MessageHandler", "Error creating JSON", e)
                    cb.error(e)
                    return
                }

                val contextHolder = delegate.contextHolder
                // Prefers the activity. When getActivity throws IllegalStateException, the
                // application context is used instead; only if that is also null does onMessage
                // throw, with cb never answered.
                var context: Context? = null
                try {
                    context = contextHolder.getActivity()
                } catch (e: IllegalStateException) {
                    // Activity can't be found, fall back to the application context
                    context = contextHolder.applicationContext
                    if (context == null) {
                        throw IllegalStateException("Application context not found")
                    }
                }
                val credentialManager = CredentialManager.create(context)

                val restoreCredentialOptions: MutableList<Any?> = ArrayList()
                val requestData = Bundle()

                // requestJson reaches the provider only through this bundle key; the second, empty
                // Bundle is the candidate query data.
                requestData.putString("androidx.credentials.BUNDLE_KEY_GET_RESTORE_CREDENTIAL_REQUEST", requestJson)
                val restoreCredentialOption = CredentialOption(
                    "androidx.credentials.TYPE_RESTORE_CREDENTIAL",
                    requestData,
                    Bundle(),
                    false,
                    false,
                    emptySet(),
                    2000
                )

                // The parsed object is discarded, because parsing serves only as a check. An empty
                // or unparsable request makes onMessage throw IllegalArgumentException rather than
                // reply through cb.
                val isValidJson = try {
                    JSONObject(requestJson)
                    true
                } catch (e: Exception) {
                    false
                }
                if (requestJson.isEmpty() || !isValidJson) {
                    throw IllegalArgumentException("requestJson must not be empty, and must be a valid JSON")
                }

                restoreCredentialOptions.add(restoreCredentialOption)
                val credentialRequest = GetCredentialRequest(restoreCredentialOptions.toList(), false)

                // No cancellation signal is passed and delegate.cancellationSignal is left
                // untouched, so returnType 7 cannot cancel this restore request.
                credentialManager.getCredentialAsync(
                    context,
                    credentialRequest,
                    null,
                    n.a_2(1),
                    Q2.c_2(cb, 10)
                )
            }

            // Clear the restore credential
            2 -> {
                val result: ArrayList<Any?> = ArrayList()
                val cb = ListReplyCallback(result, reply)

                val delegate: CredentialDelegate = plugin as CredentialDelegate
                // Below API 28 this branch reports success through cb without calling
                // CredentialManager, whereas returnType 1 reports an unsupported error.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    cb.success()
                    return
                }

                // Clearing uses the application context, so it does not depend on an attached activity.
                val applicationContext = delegate.contextHolder.applicationContext
                // A null application context throws out of onMessage, so cb is never answered in
                // that case.
                if (applicationContext == null) {
                    throw IllegalStateException("Application context not found")
                }
                val credentialManager = CredentialManager.create(applicationContext)
                val clearCredentialStateRequest =
                    ClearCredentialStateRequest("androidx.credentials.TYPE_CLEAR_RESTORE_CREDENTIAL")

                // This call takes no cancellation signal, so returnType 7 has no effect on it.
                credentialManager.clearCredentialStateAsync(
                    clearCredentialStateRequest,
                    n.a_2(1),
                    R1.g_2(cb, 11)
                )
            }

            // Whether these calls are supported (API 28 and above)
            3 -> {
                val result: ArrayList<Any?> = ArrayList()

                // The one-element reply is built without cb: an API 28 device answers [true], an
                // API 27 device answers [false].
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    result.add(0, true)
                } else {
                    result.add(0, false)
                }

                reply.reply(result)
                return
            }

            4 -> {
                val result: ArrayList<Any?> = ArrayList()

                // There are ten slots: rpId, options, relying-party info, allowed credentials,
                // scopes, callback url, openId, code challenge, iOS proxy URL and debug flag.
                // Slots 1 to 3 must already hold PasskeyRequestOptions, PasskeyRequestInfo and
                // PasskeyAllowCredentials instances or null.
                val args = message as ArrayList<*>
                val rpId: String? = args.get(0) as String?
                val requestOptions: PasskeyRequestOptions? = args.get(1) as PasskeyRequestOptions?
                val relyingParty: PasskeyRequestInfo? = args.get(2) as PasskeyRequestInfo?
                val allowCredentials: PasskeyAllowCredentials? = args.get(3) as PasskeyAllowCredentials?
                val requestedScopes: MutableList<String?>? = args.get(4) as MutableList<String?>?
                val callbackUrl: Long? = args.get(5) as Long?
                val openId = args.get(6) as String?
                val codeChallenge = args.get(7) as MutableList<String?>?
                val iosBrowserProxyUrl: String? = args.get(8) as String?
                val inDebugMode: Boolean? = args.get(9) as Boolean?

                val cb = ListReplyCallback(result, reply)

                val delegate: CredentialDelegate = plugin as CredentialDelegate

                // This is the same API 28 gate as returnType 1, reported with the
                // android-passkey-unsupported code.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    cb.error(
                        CredentialException(
                            "android-passkey-unsupported",
                            "Passkeys are only supported on Android API 28 and above.",
                            null
                        )
                    )
                    return
                }

                // Only JSONException is caught; a null debug flag hitting the !! or a throwing
                // getActivity escapes onMessage instead of reaching cb.
                try {
                    val requestJson = CredentialDelegate.buildPasskeyRequestJson(
                        rpId,
                        requestOptions,
                        relyingParty,
                        allowCredentials,
                        requestedScopes,
                        callbackUrl,
                        openId,
                        codeChallenge
                    )
                    // The origin is written into the JSON object, so this step must follow
                    // buildPasskeyRequestJson and precede toString.
                    CredentialDelegate.putOrigin(requestJson, iosBrowserProxyUrl)
                    val passkeyRequestJson = requestJson.toString()

                    val activity = delegate.contextHolder.getActivity()
                    val credentialManager = CredentialManager.create(activity)
                    val createCredentialRequest = CreatePublicKeyCredentialRequest(passkeyRequestJson, inDebugMode!!)
                    val cancellationSignal = CancellationSignal()
                    // The signal is stored before the async call starts, so a returnType 7 message
                    // arriving while the create flow is open cancels it; this overwrites any
                    // signal left by an earlier request.
                    delegate.cancellationSignal = cancellationSignal

                    credentialManager.createCredentialAsync(
                        activity,
                        createCredentialRequest,
                        cancellationSignal,
                        n.a_2(1),
                        CredentialDelegate(25, cb, inDebugMode)
                    )
                } catch (e: JSONException) {
                    Log.e("MessageHandler", "Error creating JSON", e)
                    cb.error(e)
                }
                return
            }

            5 -> {
                val result: ArrayList<Any?> = ArrayList()
                // There are seven slots: scopes, server client id, callback url, openId, code
                // challenge, debug flag and iOS proxy URL. The debug flag comes before the proxy
                // URL, the reverse of the order used by returnType 4.
                val args = message as ArrayList<*>
                val requestedScopes: String? = args.get(0) as String?
                val serverClientId: String? = args.get(1) as String?
                val callbackUrl: Long? = args.get(2) as Long?
                val openId: String? = args.get(3) as String?
                val codeChallenge = args.get(4) as MutableList<String?>?
                val inDebugMode: Boolean? = args.get(5) as Boolean?
                val iosBrowserProxyUrl: String? = args.get(6) as String?
                val cb = ListReplyCallback(result, reply)

                val delegate: CredentialDelegate = plugin as CredentialDelegate
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    cb.error(
                        CredentialException(
                            "android-passkey-unsupported",
                            "Passkeys are only supported on Android API 28 and above.",
                            null
                        )
                    )
                    return
                }

                val passkeyRequestJson: String

                // Unlike returnType 1 and 4, a JSONException here is wrapped in a RuntimeException
                // and thrown out of onMessage, so cb receives nothing.
                try {
                    val requestJson =
                        CredentialDelegate.buildRequestJson(
                            requestedScopes,
                            serverClientId,
                            callbackUrl,
                            openId,
                            codeChallenge
                        )

                    CredentialDelegate.putOrigin(requestJson, iosBrowserProxyUrl)
                    passkeyRequestJson = requestJson.toString()
                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }

                // Requires an attached activity; there is no application-context fallback.
                val activity = delegate.contextHolder.getActivity()

                val credentialManager = CredentialManager.create(activity)

                val passkeyOptions: MutableList<Any?> = ArrayList()
                passkeyOptions.add(GetPublicKeyCredentialOption(passkeyRequestJson))

                // A null debug flag defaults to false here, while returnType 4 and 6 require it to
                // be non-null.
                val credentialRequest = GetCredentialRequest(passkeyOptions.toList(), inDebugMode ?: false)

                val cancellationSignal = CancellationSignal()
                delegate.cancellationSignal = cancellationSignal

                credentialManager.getCredentialAsync(
                    activity,
                    credentialRequest,
                    cancellationSignal,
                    n.a_2(1),
                    R1.g_2(cb, 10)
                )
                return
            }

            // Get a password credential, plus a passkey when a request is given
            6 -> {
                val result: ArrayList<Any?> = ArrayList()
                val args = message as ArrayList<*>
                // The last slot, the debug flag, must not be null, or the !! throws
                // NullPointerException before any reply.
                val requestedScopes: String? = args.get(0) as String?
                val serverClientId: String? = args.get(1) as String?
                val callbackUrl: Long? = args.get(2) as Long?
                val openId: String? = args.get(3) as String?
                val codeChallenge = args.get(4) as MutableList<String?>?
                val iosBrowserProxyUrl: String? = args.get(5) as String?
                val inDebugMode: Boolean = (args.get(6) as Boolean?)!!
                val cb = ListReplyCallback(result, reply)

                val delegate: CredentialDelegate = plugin as CredentialDelegate

                // The password option has no API-level gate, so this branch also runs below API
                // 28, where it asks for passwords only.
                val options: MutableList<Any?> = ArrayList()

                val passwordRequestData = Bundle()
                // The request data and the candidate query data both carry the allowed-user-id key
                // with an empty list.
                passwordRequestData.putStringArrayList(
                    "androidx.credentials.BUNDLE_KEY_ALLOWED_USER_IDS",
                    ArrayList(emptySet<String>())
                )
                val passwordCandidateQueryData = Bundle()
                passwordCandidateQueryData.putStringArrayList(
                    "androidx.credentials.BUNDLE_KEY_ALLOWED_USER_IDS",
                    ArrayList(emptySet<String>())
                )
                val passwordOption = CredentialOption(
                    "android.credentials.TYPE_PASSWORD_CREDENTIAL",
                    passwordRequestData,
                    passwordCandidateQueryData,
                    false,
                    false,
                    emptySet(),
                    1000
                )

                options.add(passwordOption)

                // For example, an API 27 device or a null serverClientId yields a request with
                // only the password option.
                if (requestedScopes != null && serverClientId != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        val requestJson = CredentialDelegate.buildRequestJson(
                            requestedScopes, serverClientId, callbackUrl,
                            openId, codeChallenge
                        )
                        CredentialDelegate.putOrigin(requestJson, iosBrowserProxyUrl)
                        options.add(GetPublicKeyCredentialOption(requestJson.toString()))
                    } catch (e: JSONException) {
                        Log.e("MessageHandler", "Error creating JSON", e)
                        // A JSON failure replies through cb and returns before anything is sent,
                        // so no password-only request goes out in that case.
                        cb.error(e)
                        return
                    }
                }

                val activity = delegate.contextHolder.getActivity()
                val credentialManager = CredentialManager.create(activity)

                // This replaces any earlier signal, so returnType 7 afterwards cancels this request.
                delegate.cancellationSignal = CancellationSignal()

                // options holds one or two entries, with the password option first.
                val credentialRequest = GetCredentialRequest(options.toList(), inDebugMode)

                // The signal is read back from the delegate field, so the running request and the
                // field share the same object that returnType 7 cancels.
                credentialManager.getCredentialAsync(
                    activity,
                    credentialRequest,
                    delegate.cancellationSignal,
                    n.a_2(1),
                    C2.c_2(cb, 7)
                )
                return
            }

            // Cancel the pending request
            7 -> {
                val result: ArrayList<Any?> = ArrayList()
                val delegate: CredentialDelegate = plugin as CredentialDelegate

                // Cancels whichever of returnType 4, 5 or 6 last stored a signal, then clears the
                // field; a repeated cancel, or one with nothing stored, just replies.
                val cancellationSignal = delegate.cancellationSignal
                if (cancellationSignal != null) {
                    cancellationSignal.cancel()
                    delegate.cancellationSignal = null
                }

                // The reply is always [null], whether or not a signal existed.
                result.add(0, null)
                reply.reply(result)
                return
            }

            8 -> {
                val result: ArrayList<Any?> = ArrayList()
                val args = message as ArrayList<*>
                // There are two slots, rpId and credentialId; no API level is checked before the
                // request is handed to the delegate.
                val rpId: String? = args.get(0) as String?
                val credentialId: String? = args.get(1) as String?
                val cb = ListReplyCallback(result, reply)

                val delegate: CredentialDelegate = plugin as CredentialDelegate

                try {
                    val requestJson = JSONObject()
                    // org.json's put removes the key when the value is null, so a null rpId or
                    // credentialId yields JSON without that field rather than a JSON null.
                    requestJson.put("rpId", rpId)
                    requestJson.put("credentialId", credentialId)
                    // The serialised JSON is the only data in the signal request; handleRequest
                    // receives it together with cb.
                    delegate.handleRequest(SignalUnknownCredentialRequest(requestJson.toString()), cb)
                    return
                } catch (e: JSONException) {
                    cb.error(e)
                    return
                }
            }

            9 -> {
                val result: ArrayList<Any?> = ArrayList()
                val args = message as ArrayList<*>
                // There are three slots: rpId, userId and the accepted credential ids, which
                // become a JSON array under allAcceptedCredentialIds.
                val rpId: String? = args.get(0) as String?
                val userId: String? = args.get(1) as String?
                val allAcceptedCredentialIds = args.get(2) as MutableList<String?>?
                val cb = ListReplyCallback(result, reply)

                val delegate: CredentialDelegate = plugin as CredentialDelegate

                try {
                    val requestJson = JSONObject()
                    requestJson.put("rpId", rpId)
                    requestJson.put("userId", userId)
                    requestJson.put("allAcceptedCredentialIds", JSONArray(allAcceptedCredentialIds))
                    delegate.handleRequest(SignalAllAcceptedCredentialIdsRequest(requestJson.toString()), cb)
                    return
                } catch (e: JSONException) {
                    cb.error(e)
                    return
                }
            }

            else -> {
                val result: ArrayList<Any?> = ArrayList()
                // This branch is reached for any other returnType, for example 10 or -1. It has
                // nine slots, the same first eight as returnType 4, with the debug flag at index 8
                // and no proxy URL.
                val args = message as ArrayList<*>
                val rpId: String? = args.get(0) as String?
                val requestOptions: PasskeyRequestOptions? = args.get(1) as PasskeyRequestOptions?
                val relyingParty: PasskeyRequestInfo? = args.get(2) as PasskeyRequestInfo?
                val allowCredentials: PasskeyAllowCredentials? = args.get(3) as PasskeyAllowCredentials?
                val requestedScopes: MutableList<String?>? = args.get(4) as MutableList<String?>?
                val callbackUrl: Long? = args.get(5) as Long?
                val openId: String? = args.get(6) as String?
                val codeChallenge = args.get(7) as MutableList<String?>?
                val inDebugMode: Boolean? = args.get(8) as Boolean?

                val cb = ListReplyCallback(result, reply)

                val delegate: CredentialDelegate = plugin as CredentialDelegate

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    cb.error(
                        CredentialException(
                            "restore-credential-unsupported",
                            "Restore credentials are only supported on Android API 28 and above.",
                            null
                        )
                    )
                    return
                }

                val passkeyRequestJson: String

                try {
                    // No origin is added, unlike returnType 4; a JSONException is logged and
                    // reported through cb, ending the branch.
                    passkeyRequestJson = CredentialDelegate.buildPasskeyRequestJson(
                        rpId,
                        requestOptions,
                        relyingParty,
                        allowCredentials,
                        requestedScopes,
                        callbackUrl,
                        openId,
                        codeChallenge
                    ).toString()
                } catch (e: JSONException) {
                    Log.e("MessageHandler", "Error creating JSON", e)
                    cb.error(e)
                    return
                }

                // restoreCredential receives the serialised JSON, the possibly null debug flag and
                // cb; this branch never touches cancellationSignal, so returnType 7 cannot reach
                // it.
                delegate.restoreCredential(passkeyRequestJson, inDebugMode, cb)
                return
            }
        }
    }
}
