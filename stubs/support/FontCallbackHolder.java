// Stand-in for the support library's font request: holds the callback a loaded typeface goes to.
package support;

import widget.TypefaceReceiver;

public final class FontCallbackHolder {
    public final TypefaceReceiver callback;

    public FontCallbackHolder(TypefaceReceiver callback) {
        this.callback = callback;
    }
}
