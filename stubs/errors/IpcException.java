// Stand-in for the messenger IPC client's exception: a request or connection failure with its reason.
package errors;

public final class IpcException extends Exception {
    public IpcException(String message, Throwable cause) {
        super(message, cause);
    }
}
