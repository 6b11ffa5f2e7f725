// Stand-in for the credential library: its requests, responses, errors and manager; answers come from Providers
package M

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

// A credential option of the get request; the restore option is one too
open class y(
    val type: String, requestData: Bundle, candidateQueryData: Bundle, isSystemProviderRequired: Boolean,
    isAutoSelectAllowed: Boolean, allowedProviders: Set<String>, priority: Int
)
typealias A_2 = y

class z_2(requestJson: String) :
    y("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", Bundle(), Bundle(), false, false, emptySet(), 0)

class v_2(val options: List<Any?>, preferImmediately: Boolean)

open class CreateRequest(val requestJson: String)
class e_2(requestJson: String, preferImmediately: Boolean) : CreateRequest(requestJson)
class CreateRestoreRequest(requestJson: String) : CreateRequest(requestJson)

class a_2(type: String)

open class SignalRequest(val requestJson: String)
class I_2(requestJson: String) : SignalRequest(requestJson)
class F_2(requestJson: String) : SignalRequest(requestJson)

class PasswordCredential(val id: String, val password: String)
class PublicKeyCredential(val authenticationResponseJson: String)
class RestoreCredential(val authenticationResponseJson: String)
class GetResponse(val credential: Any)
class CreateResponse(val responseJson: String)

class CredentialError(val type: String, message: String) : Exception(message)

interface Callback {
    fun onResult(result: Any?)
    fun onError(e: CredentialError)
}

class j_2(private val providers: Providers) {
    companion object {
        fun create(context: Context) = j_2(Providers.of(context))
    }

    fun a(request: a_2, executor: Executor, callback: Callback) =
        answer(null, executor, callback) { providers.restore = null; null }

    fun b(context: Context, request: CreateRequest, signal: CancellationSignal?, executor: Executor, callback: Callback) =
        answer(signal, executor, callback) { providers.create(request) }

    fun d(context: Context, request: v_2, signal: CancellationSignal?, executor: Executor, callback: Callback) =
        answer(signal, executor, callback) { GetResponse(providers.get(request)) }

    fun signal(request: SignalRequest, executor: Executor, callback: Callback) =
        answer(null, executor, callback) { providers.signal(request); null }

    // The providers answer on the main looper, after their UI; a request cancelled by then fails
    private fun answer(signal: CancellationSignal?, executor: Executor, callback: Callback, work: () -> Any?) {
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
