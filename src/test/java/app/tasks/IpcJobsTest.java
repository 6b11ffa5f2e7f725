/*
 * Checks kinds 5 and 6 of TaskDispatcher against a Connection whose Client is given Runnable::run.
 * Binding sends the queued requests, failed binds fail them, and a timeout fails one pending
 * request.
 */
package app.tasks;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;

import android.os.*;
import ipc.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class IpcJobsTest {
    Connection c = new Connection(new Client(Runnable::run));

    Request q(int id) {
        Request r = new Request(id, 1);
        c.queue.add(r);
        return r;
    }

    static String failure(Request r) {
        // Does not block: returns the failure message if the future failed, or null while pending
        // or on success.
        return r.result.handle((v, e) -> e.getMessage()).getNow(null);
    }

    @Test
    public void connected() {
        List<Integer> got = new ArrayList<>();
        Request r = q(4);
        q(9);
        new TaskDispatcher(5, c, new Messenger(new Handler(getMainLooper(), m -> got.add(m.arg1))).getBinder()).run();
        Shadows.shadowOf(getMainLooper()).idle();
        assertEquals(List.of(4, 9), got);
        assertSame(r, c.pendingRequests.get(4));
        // Queued requests go out in order as arg1, 4 then 9. Request 4 is then pending, and state
        // is 2.
        assertEquals(2, c.state);
    }

    @Test
    public void failures() {
        Request r = q(1);
        new TaskDispatcher(5, c, new Binder()).run();
        assertEquals(4, c.state);
        assertNotNull(failure(r));
        r = q(2);
        Request p = new Request(3, 1);
        c.pendingRequests.put(3, p);
        new TaskDispatcher(5, c, null).run();
        assertEquals("Null service connection", failure(r));
        // A null binder fails both queued and pending requests with the same message.
        assertEquals("Null service connection", failure(p));
    }

    @Test
    public void timeout() {
        c.state = 2;
        Request r = new Request(5, 1), gone = new Request(6, 1);
        c.pendingRequests.put(5, r);
        new TaskDispatcher(6, c, gone).run();
        assertNull(failure(gone));
        // A timeout for a request that is not pending changes nothing. For a pending request, it
        // fails the request, empties pendingRequests and sets state 3.
        assertEquals(2, c.state);
        new TaskDispatcher(6, c, r).run();
        assertEquals("Timed out waiting for response", failure(r));
        assertEquals(0, c.pendingRequests.size());
        assertEquals(3, c.state);
    }
}
