/*
 * Channel registrations from setUp land in handlers. post and send then call those handlers'
 * onMessage directly with Java objects, PasskeyRequestOptions included, and take the reply object
 * as it is. attach must come first, since handlers exist only after onAttachedToEngine.
 */
package app.credentials;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.credentials.bridge.PasskeyRequestInfo;
import app.credentials.bridge.PasskeyRequestOptions;
import app.credentials.delegate.CredentialDelegate;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the Flutter engine's part: keeps the channels' handlers, attaches a new plugin to the engine
 * and to an activity, and sends messages as a Flutter app does. Run: mvn -B test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost implements BinaryMessenger {
    /**
     * Keyed by full channel name; registering a name again replaces its handler.
     */
    private final Map<String, BasicMessageChannel.MessageHandler<Object>> handlers = new HashMap<>();
    /**
     * Each host owns a fresh plugin, so two hosts in one test attach two plugin instances.
     */
    private final CredentialDelegate plugin = new CredentialDelegate();

    @Override
    @SuppressWarnings("unchecked")
    public void setMessageHandler(String channel, BasicMessageChannel.MessageHandler<?> handler) {
        handlers.put(channel, (BasicMessageChannel.MessageHandler<Object>) handler);
    }

    /** Attaches the plugin to the engine and, when withActivity is true, to an activity. */
    public ExampleHost attach(boolean withActivity) {
        plugin.onAttachedToEngine(
                new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), this));
        if (withActivity) {
            // setup() moves the activity through create, start and resume before it is attached.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            plugin.onAttachedToActivity(new ActivityPluginBinding(activity));
        }
        return this;
    }

    /** Sends a message on the channel of method; its reply lands in the holder's first slot. */
    public Object[] post(String method, Object message) {
        // A one-slot array lets the reply lambda store a value that the caller reads later. It
        // stays null until the handler replies.
        Object[] reply = new Object[1];
        handlers.get("app.credentials.CredentialPlugin." + method)
                .onMessage(message, value -> reply[0] = value);
        return reply;
    }

    /** Sends a message, lets the main looper run and returns the reply. */
    public Object send(String method, Object message) {
        Object[] reply = post(method, message);
        // Idling runs everything queued on the main looper, so replies posted there arrive first.
        // A reply still outstanding comes back as null.
        shadowOf(getMainLooper()).idle();
        return reply[0];
    }

    @Test
    public void example() {
        attach(true);
        // Prints each raw reply list, e.g. [true] for isSupported.
        System.out.println("isSupported: " + send("isSupported", null));
        System.out.println("registerPasskey: " + send("registerPasskey", new ArrayList<>(Arrays.asList(
                "example.com", new PasskeyRequestOptions("challenge-1", 60000L, "user-1", "Ann"),
                new PasskeyRequestInfo("example.com", "Example"), null, null, null, null, null, null, false))));
        System.out.println("getPasskey: " + send("getPasskey",
                new ArrayList<>(Arrays.asList(null, null, null, null, null, false, null))));
        System.out.println("cancel: " + send("cancel", null));
    }
}
