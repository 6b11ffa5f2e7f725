/*
 * Runs TaskDispatcher jobs of the auth kinds directly on the test thread and checks what they send
 * into sent. auth() puts a signed-in user on the FirebaseAuth instance of a named app. The jobs
 * read currentUser on every run, so tests change it between runs to drive each branch.
 */
package app.tasks;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;

import appcore.*;
import auth.*;
import com.google.firebase.auth.FirebaseAuth;
import io.flutter.plugins.firebase.auth.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import tokens.TokenRefresher;

@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {
    final List<Object> sent = new ArrayList<>();
    final AtomicReference<String> last = new AtomicReference<>();
    final SignedInUser u1 = new SignedInUser("u1", "t1");

    /**
     * Each test uses its own app name, so currentUser changes do not carry into another test's
     * instance.
     */
    static FirebaseAuth auth(String app, SignedInUser user) {
        FirebaseAuth auth = FirebaseAuth.getInstance(AppHandle.create(app));
        auth.currentUser = user;
        return auth;
    }

    @Test
    public void kind14() {
        AppException e = new AppException("bad code");
        // Kind 14 is expected to pass the exception straight to the callbacks.
        new TaskDispatcher(14, (VerificationCallbacks) sent::add, e).run();
        assertEquals(List.of(e), sent);
    }

    @Test
    public void kind15SendsUserAndToken() {
        FirebaseAuth auth = auth("a", u1);
        Runnable job = new TaskDispatcher(15, new IdTokenListener(sent::add, "a", last), auth);
        job.run();
        auth.currentUser = null;
        // Before sign-out the event carries uid and token; after it, the user is null.
        job.run();
        assertEquals(Map.of("appName", "a", "user", Map.of("uid", "u1", "token", "t1")), sent.get(0));
        assertNull(((Map<?, ?>) sent.get(1)).get("user"));
    }

    @Test
    public void kind16SendsOnlyChanges() {
        FirebaseAuth auth = auth("b", u1);
        Runnable job = new TaskDispatcher(16, new AuthStateListener(sent::add, "b", last), auth);
        job.run();
        job.run();
        auth.currentUser = new SignedInUser("u2", "t2");
        // Two runs with u1 send one event, and switching to u2 sends another. Only changed users
        // produce events, and these carry no token.
        job.run();
        assertEquals(List.of(Map.of("appName", "b", "user", Map.of("uid", "u1")),
                Map.of("appName", "b", "user", Map.of("uid", "u2"))), sent);
    }

    @Test
    public void kind17RefreshesAndRetriesOffline() {
        FirebaseAuth auth = auth("c", u1);
        TokenRefresher refresher = new TokenRefresher(new Handler(getMainLooper()));
        Runnable job = new TaskDispatcher(refresher, "c");
        job.run();
        String token = u1.token;
        // A run with a user replaces u1's token.
        assertNotEquals("t1", token);
        auth.offline = true;
        job.run();
        auth.offline = false;
        // The offline run fails. After coming back online, advancing the main looper by
        // RETRY_DELAY_MS lets the scheduled retry refresh the token again.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(TokenRefresher.RETRY_DELAY_MS));
        assertNotEquals(token, u1.token);
        auth.currentUser = null;
        job.run();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TokenRefresher");
        assertEquals("Token refreshing started", logs.get(0).msg);
        assertTrue(logs.get(2).msg.contains("IOException"));
        // There are four TokenRefresher log entries in total: the first is the start message and
        // the third mentions IOException.
        assertEquals(4, logs.size());
        assertThrows(IllegalArgumentException.class, () -> new TaskDispatcher(refresher, ""));
        // An empty app name fails at construction, while an unknown name fails only when run.
        assertThrows(IllegalStateException.class, new TaskDispatcher(refresher, "x")::run);
    }
}
