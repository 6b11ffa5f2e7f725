// Stand-in for the messenger IPC client's wrapper: a Messenger on a service binder.
package messaging;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public final class MessengerWrapper {
    private final Messenger messenger;

    public MessengerWrapper(IBinder binder) throws RemoteException {
        String descriptor = binder.getInterfaceDescriptor();
        // Only plain Messenger binders pass here, while the library's wrapper also accepts
        // IMessengerCompat binders.
        if (!"android.os.IMessenger".equals(descriptor)) {
            throw new RemoteException("Invalid interface descriptor: " + descriptor);
        }
        messenger = new Messenger(binder);
    }

    public void send(Message message) throws RemoteException {
        messenger.send(message);
    }
}
