// Stand-in for the messenger IPC client's request: an id, the message code and the caller's result.
package ipc;

import errors.IpcException;

import java.util.concurrent.CompletableFuture;

public final class Request {
    public final int requestId;
    public final int what;
    public final CompletableFuture<Object> result = new CompletableFuture<>();

    public Request(int requestId, int what) {
        this.requestId = requestId;
        this.what = what;
    }

    public void fail(IpcException exception) {
        result.completeExceptionally(exception);
    }
}
