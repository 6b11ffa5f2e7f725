/*
 * Replies to Flutter for two credential manager requests, choosing what to answer from the kind
 * given at construction.
 */
package R1

import androidx.credentials.CredentialError
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import androidx.credentials.PublicKeyCredential
import app.credentials.bridge.ListReplyCallback

// kind 10: the get-passkey result, answers the passkey's authentication JSON; kind 11: a result with no value
class g_2(val cb: ListReplyCallback, val kind: Int) : CredentialManagerCallback {
    /**
     * Every kind but 10 answers [null] without reading the result.
     * CredentialDelegate.handleRequest passes kind 11 for the signal-state request.
     */
    override fun onResult(result: Any?) =
        if (kind == 10) cb.success(((result as GetCredentialResponse).credential as PublicKeyCredential).authenticationResponseJson)
        else cb.success()

    override fun onError(e: CredentialError) = cb.error(e)
}
