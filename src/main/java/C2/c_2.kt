package C2

import M.CredentialError
import M.GetResponse
import M.PasswordCredential
import M.PublicKeyCredential
import app.credentials.bridge.CredentialException
import app.credentials.bridge.ListReplyCallback

// The get-password result (kind 7): answers the credential as a map, a password or a passkey
class c_2(val cb: ListReplyCallback, kind: Int) : M.Callback {
    override fun onResult(result: Any?) = cb.success(
        when (val c = (result as GetResponse).credential) {
            is PasswordCredential -> hashMapOf("type" to "password", "id" to c.id, "password" to c.password)
            else -> hashMapOf("type" to "passkey", "json" to (c as PublicKeyCredential).authenticationResponseJson)
        }
    )

    override fun onError(e: CredentialError) = cb.error(CredentialException(e.type, e.message, null))
}
