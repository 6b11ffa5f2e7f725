// Stand-in for the support library's loader task: loads in the background and hands its result
// to the main looper.
package loading;

import android.os.Handler;
import android.os.Looper;

import app.tasks.TaskDispatcher;

import java.util.concurrent.atomic.AtomicBoolean;

import support.AsyncLoader;

public final class LoadTask implements Runnable {
    public final AsyncLoader loader;
    public final AtomicBoolean cancelled = new AtomicBoolean();
    /** 1 waiting, 2 running, 3 finished. */
    public int status = 1;

    public LoadTask(AsyncLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        Object result = loader.loadInBackground();
        new Handler(Looper.getMainLooper()).post(new TaskDispatcher(13, result, this));
    }
}
