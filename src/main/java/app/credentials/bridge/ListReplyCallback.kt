/*
 * Builds the list that a Flutter channel message gets back, which the Dart side reads by position.
 */
package app.credentials.bridge

import androidx.credentials.CredentialError

import io.flutter.plugin.common.BasicMessageChannel

// Answers a channel message: [value] on success, [code, message, details] on error
class ListReplyCallback(val result: ArrayList<Any?>, val reply: BasicMessageChannel.Reply<Any?>) {
    fun success(value: Any?) {
        // Inserting at 0 puts the value ahead of anything already in result, so an empty list
        // becomes [value], e.g. [null] from success().
        result.add(0, value)
        reply.reply(result)
    }

    fun success() = success(null)

    // A credential library error answers its type as the code
    fun error(e: CredentialError) = error(CredentialException(e.type, e.message, null))

    fun error(e: Throwable) {
        // Other throwables answer [simple class name, toString(), null].
        reply.reply(
            if (e is CredentialException) arrayListOf(e.code, e.message, e.details)
            else arrayListOf(e.javaClass.simpleName, e.toString(), null)
        )
    }
}
