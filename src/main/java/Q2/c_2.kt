/*
 * Answers a restore-credential read on the Flutter channel. Success sends one JSON string; failure
 * goes through ListReplyCallback.error with the library error type as code.
 */
package Q2

import androidx.credentials.CredentialError
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import androidx.credentials.RestoreCredential
import app.credentials.bridge.ListReplyCallback

// The get-restore-credential result (kind 10): answers the restore credential's response JSON
class c_2(val cb: ListReplyCallback, kind: Int) : CredentialManagerCallback {
    /**
     * Both casts throw ClassCastException if the response carries any other credential type.
     */
    override fun onResult(result: Any?) =
        cb.success(((result as GetCredentialResponse).credential as RestoreCredential).authenticationResponseJson)

    override fun onError(e: CredentialError) = cb.error(e)
}
