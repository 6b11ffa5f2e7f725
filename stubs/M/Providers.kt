// Stand-in for the device's credential providers (a sign-in service): credentials kept in memory, one store per app
package M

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
    fun create(request: CreateRequest): CreateResponse {
        val req = JSONObject(request.requestJson)
        val id = UUID.randomUUID().toString()
        val userId = req.optJSONObject("user")?.optString("id")
        val json = JSONObject().put("id", id).put("rpId", req.opt("rpId")).put("userId", userId)
            .put("challenge", req.opt("challenge")).toString()
        if (request is e_2) {
            if (!req.has("rpId")) throw CredentialError("android.credentials.TYPE_INVALID_REQUEST", "rpId is missing")
            passkeys += Passkey(id, req.getString("rpId"), userId)
        } else {
            restore = json
        }
        return CreateResponse(json)
    }

    // The first option that can be answered: newest password, restore credential or newest passkey
    fun get(request: v_2): Any = request.options.firstNotNullOfOrNull {
        when ((it as y).type) {
            "android.credentials.TYPE_PASSWORD_CREDENTIAL" -> passwords.lastOrNull()
            "androidx.credentials.TYPE_RESTORE_CREDENTIAL" -> restore?.let(::RestoreCredential)
            else -> passkeys.lastOrNull()?.let { p ->
                PublicKeyCredential(JSONObject().put("id", p.id).put("userId", p.userId).toString())
            }
        }
    } ?: throw CredentialError("android.credentials.TYPE_NO_CREDENTIAL", "No credential available")

    // I_2 removes one passkey; F_2 removes the user's passkeys of the rp that are not accepted
    fun signal(request: SignalRequest) {
        val req = JSONObject(request.requestJson)
        val accepted = req.optJSONArray("allAcceptedCredentialIds") ?: JSONArray()
        passkeys.removeAll {
            it.rpId == req.optString("rpId") && if (request is I_2) it.id == req.optString("credentialId")
            else it.userId == req.optString("userId") && (0 until accepted.length()).none { i -> accepted.getString(i) == it.id }
        }
    }

    companion object {
        private val stores = WeakHashMap<Context, Providers>()

        @JvmStatic
        fun of(context: Context): Providers = stores.getOrPut(context.applicationContext) { Providers() }
    }
}
