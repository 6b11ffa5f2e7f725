// Stand-in for the appcompat recreator: the ActivityThread methods that stop an activity.
package recreation;

import android.os.IBinder;

import java.lang.reflect.Method;

public final class Recreator {
    public static final Method performStopWithReason = find(IBinder.class, boolean.class, String.class);
    public static final Method performStop = find(IBinder.class, boolean.class);

    private static Method find(Class<?>... parameterTypes) {
        try {
            Method method = Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("performStopActivity", parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
