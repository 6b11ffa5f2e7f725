// Stand-in for the device's credential providers (a sign-in service): credentials kept in memory, one store per app
package androidx.credentials

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.WeakHashMap

class Providers {
    class Passkey(val id: String, val rpId: String, val userId: String?)

    val passkeys = ArrayList<Passkey>()
    val passwords = ArrayList<PasswordCredential>() // saved by a test or the example
    var restore: String? = null

    // Stores a passkey (its request must name the rpId) or the restore credential
    fun create(request: CreateCredentialRequest): CreateCredentialResponse {
        val req = JSONObject(request.requestJson)
        val id = UUID.randomUUID().toString()
        val userId = req.optJSONObject("user")?.optString("id")
        val json = JSONObject().put("id", id).put("rpId", req.opt("rpId")).put("userId", userId)
            .put("challenge", req.opt("challenge")).toString()
        if (request is CreatePublicKeyCredentialRequest) {
            if (!req.has("rpId")) throw CredentialError("android.credentials.TYPE_INVALID_REQUEST", "rpId is missing")
            passkeys += Passkey(id, req.getString("rpId"), userId)
        } else {
            restore = json
        }
        return CreateCredentialResponse(json)
    }

    // The first option that can be answered: newest password, restore credential or newest passkey
    fun get(request: GetCredentialRequest): Any = request.options.firstNotNullOfOrNull {
        when ((it as CredentialOption).type) {
            "android.credentials.TYPE_PASSWORD_CREDENTIAL" -> passwords.lastOrNull()
            "androidx.credentials.TYPE_RESTORE_CREDENTIAL" -> restore?.let(::RestoreCredential)
            else -> passkeys.lastOrNull()?.let { p ->
                PublicKeyCredential(JSONObject().put("id", p.id).put("userId", p.userId).toString())
            }
        }
    } ?: throw CredentialError("android.credentials.TYPE_NO_CREDENTIAL", "No credential available")

    // Removes the unknown credential's passkey, or the user's passkeys of the rp that are not
    // among all accepted ids
    fun signal(request: SignalCredentialStateRequest) {
        val req = JSONObject(request.requestJson)
        val accepted = req.optJSONArray("allAcceptedCredentialIds") ?: JSONArray()
        passkeys.removeAll {
            it.rpId == req.optString("rpId") &&
                if (request is SignalUnknownCredentialRequest) it.id == req.optString("credentialId")
                else it.userId == req.optString("userId") && (0 until accepted.length()).none { i -> accepted.getString(i) == it.id }
        }
    }

    companion object {
        private val stores = WeakHashMap<Context, Providers>()

        @JvmStatic
        fun of(context: Context): Providers = stores.getOrPut(context.applicationContext) { Providers() }
    }
}
