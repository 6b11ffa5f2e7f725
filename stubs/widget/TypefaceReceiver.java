// Stand-in for the support library's font callback: receives a loaded typeface.
package widget;

import android.graphics.Typeface;

public interface TypefaceReceiver {
    void onTypefaceLoaded(Typeface typeface);
}
