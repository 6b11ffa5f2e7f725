// Stand-in for the credential library (androidx.credentials): its requests, responses, errors and manager; answers come from Providers
package androidx.credentials

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

// A credential option of the get request; the restore option is one too
open class CredentialOption(
    val type: String, requestData: Bundle, candidateQueryData: Bundle, isSystemProviderRequired: Boolean,
    isAutoSelectAllowed: Boolean, allowedProviders: Set<String>, priority: Int
)

/**
 * requestJson is ignored here; the library's option keeps it and sends it in its request data.
 */
class GetPublicKeyCredentialOption(requestJson: String) :
    CredentialOption("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", Bundle(), Bundle(), false, false, emptySet(), 0)

class GetCredentialRequest(val options: List<Any?>, preferImmediately: Boolean)

open class CreateCredentialRequest(val requestJson: String)
class CreatePublicKeyCredentialRequest(requestJson: String, preferImmediately: Boolean) : CreateCredentialRequest(requestJson)
class CreateRestoreCredentialRequest(requestJson: String) : CreateCredentialRequest(requestJson)

class ClearCredentialStateRequest(type: String)

open class SignalCredentialStateRequest(val requestJson: String)
class SignalUnknownCredentialRequest(requestJson: String) : SignalCredentialStateRequest(requestJson)
class SignalAllAcceptedCredentialIdsRequest(requestJson: String) : SignalCredentialStateRequest(requestJson)

class PasswordCredential(val id: String, val password: String)
class PublicKeyCredential(val authenticationResponseJson: String)
class RestoreCredential(val authenticationResponseJson: String)
class GetCredentialResponse(val credential: Any)
class CreateCredentialResponse(val responseJson: String)

/**
 * One error class serves every call, where the library throws a separate exception class for each
 * operation and error type.
 */
class CredentialError(val type: String, message: String) : Exception(message)

interface CredentialManagerCallback {
    fun onResult(result: Any?)
    fun onError(e: CredentialError)
}

class CredentialManager(private val providers: Providers) {
    companion object {
        fun create(context: Context) = CredentialManager(Providers.of(context))
    }

    fun clearCredentialStateAsync(request: ClearCredentialStateRequest,
        executor: Executor, callback: CredentialManagerCallback) =
        answer(null, executor, callback) { providers.restore = null; null }

    fun createCredentialAsync(context: Context, request: CreateCredentialRequest, signal: CancellationSignal?,
        executor: Executor, callback: CredentialManagerCallback) =
        answer(signal, executor, callback) { providers.create(request) }

    fun getCredentialAsync(context: Context, request: GetCredentialRequest, signal: CancellationSignal?,
        executor: Executor, callback: CredentialManagerCallback) =
        answer(signal, executor, callback) { GetCredentialResponse(providers.get(request)) }

    fun signalCredentialStateAsync(request: SignalCredentialStateRequest,
        executor: Executor, callback: CredentialManagerCallback) =
        answer(null, executor, callback) { providers.signal(request); null }

    // The providers answer on the main looper, after their UI; a request cancelled by then fails
    private fun answer(signal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback, work: () -> Any?) {
        Handler(Looper.getMainLooper()).post {
            try {
                if (signal?.isCanceled == true) {
                    throw CredentialError("android.credentials.TYPE_USER_CANCELED", "The request was cancelled")
                }
                val result = work()
                executor.execute { callback.onResult(result) }
            } catch (e: CredentialError) {
                executor.execute { callback.onError(e) }
            }
        }
    }
}
