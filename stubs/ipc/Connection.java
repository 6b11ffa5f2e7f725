// Stand-in for the messenger IPC client's connection to a service: its state and its requests.
package ipc;

import android.util.SparseArray;

import errors.IpcException;
import messaging.MessengerWrapper;

import java.util.ArrayDeque;

public final class Connection {
    /** 0 connecting, 2 connected, 3 stopped, 4 failed. */
    public int state;
    public MessengerWrapper messenger;
    public final Client client;
    /** Requests still to send, in order. */
    public final ArrayDeque<Request> queue = new ArrayDeque<>();
    public final SparseArray<Request> pendingRequests = new SparseArray<>();

    public Connection(Client client) {
        this.client = client;
    }

    public synchronized void fail(String reason) {
        state = 4;
        IpcException exception = new IpcException(reason, null);
        for (Request request : queue) {
            request.fail(exception);
        }
        queue.clear();
        for (int i = 0; i < pendingRequests.size(); i++) {
            pendingRequests.valueAt(i).fail(exception);
        }
        pendingRequests.clear();
    }

    public synchronized void maybeStop() {
        if (state == 2 && queue.isEmpty() && pendingRequests.size() == 0) {
            state = 3;
        }
    }
}
