/*
 * Checks that playServicesCall answers on the main looper, reports a missing feature as an error,
 * and needs an attached activity.
 */
package app.credentials;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.PlayServices;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesJobTest {
    @Test
    public void answersOnTheMainLooper() {
        Object[] reply = new ExampleHost().attach(true).post("playServicesCall", null);
        // post does not idle the looper, so nothing has replied yet; after idling, the reply is
        // [true].
        assertNull(reply[0]);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(true), reply[0]);
    }

    @Test
    public void failsWithoutFeatureOrActivity() {
        ExampleHost host = new ExampleHost().attach(true);
        PlayServices.features.clear();
        List<?> reply = (List<?>) host.send("playServicesCall", null);
        // features is static, so one feature is put back before asserting on the error message.
        PlayServices.features.add(d2.b_2.b);
        assertTrue(reply.get(1).toString().contains("credential_read"));
        // Without an activity, the call throws IllegalStateException while post runs, before any
        // reply.
        assertThrows(IllegalStateException.class,
                () -> new ExampleHost().attach(false).post("playServicesCall", null));
    }
}
