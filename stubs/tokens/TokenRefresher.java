// Stand-in for the ID token refresher.
package tokens;

import android.os.Handler;
import android.util.Log;

public final class TokenRefresher {
    public static final long RETRY_DELAY_MS = 30_000;
    public static final Logger LOGGER = new Logger();
    private final Handler handler;

    public TokenRefresher(Handler handler) {
        this.handler = handler;
    }

    public void retry(Runnable refresh) {
        handler.postDelayed(refresh, RETRY_DELAY_MS);
    }

    public static final class Logger {
        public void e(String message) {
            Log.e("TokenRefresher", message);
        }
    }
}
