// Stand-in for the messenger IPC client's connection work; kind 0 sends the queued requests.
package ipc;

import android.os.Message;
import android.os.RemoteException;

public final class ConnectionTask implements Runnable {
    private final Connection connection;
    private final int kind;

    public ConnectionTask(Connection connection, int kind) {
        this.connection = connection;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 0, sending the queued requests, is used here.
        while (kind == 0) {
            Request request;
            synchronized (connection) {
                if (connection.state != 2 || (request = connection.queue.poll()) == null) {
                    return;
                }
                connection.pendingRequests.put(request.requestId, request);
            }
            Message message = Message.obtain();
            message.what = request.what;
            message.arg1 = request.requestId;
            try {
                connection.messenger.send(message);
            } catch (RemoteException e) {
                connection.fail(e.getMessage());
            }
        }
    }
}
