/*
 * Registers one Flutter message channel per credential operation, all handled for a single plugin
 * instance.
 */
package app.credentials.bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

// The credential plugin's channels; the channel at index returnType is answered by
// CredentialMessageHandler(plugin, returnType)
interface CredentialPlugin {
    companion object {
        /**
         * Order matters: a name's index is the returnType its handler receives, so getPassword
         * gets 6. Inserting or reordering names shifts every later channel's returnType.
         */
        private val CHANNELS = listOf(
            "playServicesCall", "getRestoreCredential", "clearRestoreCredential", "isSupported",
            "registerPasskey", "getPasskey", "getPassword", "cancel", "deletePasskey",
            "signalAcceptedPasskeys", "createRestoreCredential"
        )

        fun setUp(messenger: BinaryMessenger, plugin: CredentialPlugin) {
            // Setting a handler on a channel name replaces the previous one, so a second setUp
            // rebinds every channel to the newer plugin.
            CHANNELS.forEachIndexed { returnType, name ->
                BasicMessageChannel<Any?>(messenger, "app.credentials.CredentialPlugin.$name")
                    .setMessageHandler(CredentialMessageHandler(plugin, returnType))
            }
        }
    }
}
