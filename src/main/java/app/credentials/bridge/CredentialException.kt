package app.credentials.bridge

// An error answered to Flutter as [code, message, details]
class CredentialException(val code: String, message: String?, val details: Any?) : Exception(message)
