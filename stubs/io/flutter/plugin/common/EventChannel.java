// Stand-in for the Flutter event channel's sink.
package io.flutter.plugin.common;

public final class EventChannel {
    public interface EventSink {
        /**
         * The library's sink also has error and endOfStream.
         */
        void success(Object event);
    }
}
