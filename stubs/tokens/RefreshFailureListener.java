// Stand-in for the token refresh failure listener.
package tokens;

import app.tasks.TaskDispatcher;

import com.google.android.gms.tasks.OnFailureListener;

public final class RefreshFailureListener implements OnFailureListener {
    private final TaskDispatcher dispatcher;

    public RefreshFailureListener(TaskDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onFailure(Exception e) {
        TokenRefresher.LOGGER.e("Failed to refresh token: " + e);
        ((TokenRefresher) dispatcher.target).retry(dispatcher);
    }
}
