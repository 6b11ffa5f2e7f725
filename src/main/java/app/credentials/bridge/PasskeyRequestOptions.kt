/*
 * Nullable value holders read by CredentialDelegate.buildPasskeyRequestJson, which leaves any null
 * field out of the request JSON.
 */
package app.credentials.bridge

// The passkey request's options, relying party and allowed credential ids, as the message list carries them
data class PasskeyRequestOptions(val challenge: String?, val timeout: Long?, val userId: String?, val userName: String?)

data class PasskeyRequestInfo(val id: String?, val name: String?)

data class PasskeyAllowCredentials(val credentialIds: List<String?>?)
