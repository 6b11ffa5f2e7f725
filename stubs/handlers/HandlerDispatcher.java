// Stand-in for the coroutine library's Android dispatcher: runs blocks on a Handler's thread.
package handlers;

import android.os.Handler;
import android.os.Looper;

import app.tasks.Dispatcher;
import context.ExecutionContext;

public final class HandlerDispatcher extends Dispatcher {
    private final Handler handler;

    public HandlerDispatcher(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean isDispatchNeeded(ExecutionContext context) {
        return Looper.myLooper() != handler.getLooper();
    }

    @Override
    public void dispatch(ExecutionContext context, Runnable block) {
        // A refused post is dropped; the library cancels the job.
        handler.post(block);
    }
}
