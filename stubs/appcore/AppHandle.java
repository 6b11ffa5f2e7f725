// Stand-in for the app core's named app.
package appcore;

import java.util.HashMap;
import java.util.Map;

public final class AppHandle {
    private static final Map<String, AppHandle> APPS = new HashMap<>();

    public static synchronized AppHandle create(String name) {
        return APPS.computeIfAbsent(name, key -> new AppHandle());
    }

    public static synchronized AppHandle forName(String name) {
        AppHandle app = APPS.get(name);
        if (app == null) throw new IllegalStateException("No app named " + name);
        return app;
    }
}
