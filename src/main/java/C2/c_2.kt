/*
 * Turns the result of a credential manager get request into one Flutter reply. onResult casts the
 * response and picks the map's shape by credential class, and onError hands the library error to
 * the same ListReplyCallback.
 */
package C2

import androidx.credentials.CredentialError
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import androidx.credentials.PasswordCredential
import androidx.credentials.PublicKeyCredential
import app.credentials.bridge.ListReplyCallback

// The get-password result (kind 7): answers the credential as a map, a password or a passkey
class c_2(val cb: ListReplyCallback, kind: Int) : CredentialManagerCallback {
    /**
     * Only PasswordCredential is tested for. Any other credential is cast to PublicKeyCredential,
     * and that cast throws if it is neither.
     */
    override fun onResult(result: Any?) = cb.success(
        when (val c = (result as GetCredentialResponse).credential) {
            is PasswordCredential -> hashMapOf("type" to "password", "id" to c.id, "password" to c.password)
            else -> hashMapOf("type" to "passkey", "json" to (c as PublicKeyCredential).authenticationResponseJson)
        }
    )

    override fun onError(e: CredentialError) = cb.error(e)
}
