/*
 * Drives the credential channels end to end through ExampleHost under Robolectric and checks
 * replies as Dart would see them: [value] on success, or a list starting with the error code.
 * Later sends in each test depend on the credentials that earlier sends created.
 */
package app.credentials

import androidx.credentials.PasswordCredential
import androidx.credentials.Providers
import android.os.Looper.getMainLooper
import app.credentials.bridge.PasskeyRequestInfo
import app.credentials.bridge.PasskeyRequestOptions
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CredentialJobsTest {
    private val host = ExampleHost().attach(true)
    /**
     * Seven positional fields, null except false at index 5, reused for every passkey read.
     */
    private val getPasskey = arrayListOf(null, null, null, null, null, false, null)

    /**
     * Ten positional fields. The challenge is derived from userId, e.g. ch-u1, so registrations
     * can be told apart by their echoed challenge.
     */
    private fun register(rpId: String?, userId: String) = host.send("registerPasskey", arrayListOf(
        rpId, PasskeyRequestOptions("ch-$userId", 60000L, userId, "Ann"), PasskeyRequestInfo(rpId, "Example"),
        null, null, null, null, null, null, false)) as List<*>

    /**
     * Parses the JSON string in slot 0 and reads id. An error reply has a code in that slot, so
     * parsing throws.
     */
    private fun id(reply: Any?) = JSONObject((reply as List<*>)[0] as String).getString("id")

    private fun assertError(code: String, reply: Any?) = assertEquals(code, (reply as List<*>)[0])

    @Test
    fun registerGetAndDeletePasskey() {
        val reg = JSONObject(register("example.com", "u1")[0] as String)
        assertEquals(listOf("example.com", "u1", "ch-u1"), listOf(reg["rpId"], reg["userId"], reg["challenge"]))
        assertEquals(reg["id"], id(host.send("getPasskey", getPasskey)))
        assertEquals(listOf(null), host.send("deletePasskey", arrayListOf("example.com", reg["id"])))
        // With the only passkey deleted, the same read fails with no-credential. A null relying
        // party id fails registration as an invalid request.
        assertError("android.credentials.TYPE_NO_CREDENTIAL", host.send("getPasskey", getPasskey))
        assertError("android.credentials.TYPE_INVALID_REQUEST", register(null, "u1"))
    }

    @Test
    fun signalAcceptedPasskeysRemovesTheUsersOthers() {
        val kept = id(register("example.com", "u1"))
        register("example.com", "u1")
        val other = id(register("other.com", "u1"))
        // Accepting only kept for u1 removes the second same-site passkey. The other site's
        // passkey survives, and the next read returns it first.
        assertEquals(listOf(null), host.send("signalAcceptedPasskeys", arrayListOf("example.com", "u1", listOf(kept))))
        assertEquals(other, id(host.send("getPasskey", getPasskey)))
        host.send("deletePasskey", arrayListOf("other.com", other))
        assertEquals(kept, id(host.send("getPasskey", getPasskey)))
    }

    @Test
    fun restoreCredentialLifecycle() {
        val created = host.send("createRestoreCredential", arrayListOf(
            "example.com", PasskeyRequestOptions("ch", null, "u1", null), null, null, null, null, null, null, null))
        val get = arrayListOf(null, null, null, null, null)
        assertEquals(created, host.send("getRestoreCredential", get))
        val noActivity = ExampleHost().attach(false)
        // A host without an activity reads the same restore credential and can clear it. The first
        // host then sees no credential, so both plugins share one store.
        assertEquals(created, noActivity.send("getRestoreCredential", get))
        assertEquals(listOf(null), noActivity.send("clearRestoreCredential", null))
        assertError("android.credentials.TYPE_NO_CREDENTIAL", host.send("getRestoreCredential", get))
    }

    @Test
    fun getPasswordAnswersPasswordElsePasskey() {
        val passkey = id(register("example.com", "u1"))
        // Without a value at index 0, the password read ignores the passkey and finds nothing.
        assertError("android.credentials.TYPE_NO_CREDENTIAL",
            host.send("getPassword", arrayListOf(null, "client", null, null, null, null, false)))
        val withScopes = arrayListOf("email", "client", null, null, null, null, false)
        val reply = (host.send("getPassword", withScopes) as List<*>)[0] as Map<*, *>
        // With index 0 set and no password stored, the read falls back to the passkey, answered as
        // a map of type and json.
        assertEquals("passkey", reply["type"])
        assertEquals(passkey, JSONObject(reply["json"] as String)["id"])
        Providers.of(RuntimeEnvironment.getApplication()).passwords += PasswordCredential("ann", "secret")
        // Once a password is stored, it is returned instead of the passkey.
        assertEquals(listOf(mapOf("type" to "password", "id" to "ann", "password" to "secret")),
            host.send("getPassword", withScopes))
    }

    @Test
    fun isSupportedAndCancel() {
        assertEquals(listOf(true), host.send("isSupported", null))
        assertEquals(listOf(null), host.send("cancel", null))
        register("example.com", "u1")
        // post leaves this read unanswered. The cancel's send idles the looper, and the extra idle
        // makes sure the canceled read has replied before pending is checked.
        val pending = host.post("getPasskey", getPasskey)
        assertEquals(listOf(null), host.send("cancel", null))
        shadowOf(getMainLooper()).idle()
        assertError("android.credentials.TYPE_USER_CANCELED", pending[0])
    }
}
