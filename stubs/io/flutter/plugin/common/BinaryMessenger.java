// Stand-in for the Flutter engine's messenger: the host keeps each channel's handler and delivers messages to it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, BasicMessageChannel.MessageHandler<?> handler);
}
