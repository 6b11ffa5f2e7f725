// Replacement for the read API's feature.
package d2;

import com.google.android.gms.common.Feature;

public final class b_2 {
    public static final Feature b = new Feature("credential_read", 1);
}
