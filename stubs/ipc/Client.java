// Stand-in for the messenger IPC client: holds the executor its connections work on.
package ipc;

import java.util.concurrent.Executor;

public final class Client {
    public final Executor executor;

    public Client(Executor executor) {
        this.executor = executor;
    }
}
