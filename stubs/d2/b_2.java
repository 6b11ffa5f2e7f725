// Replacement for the read API's feature.
package d2;

import R1.c_2;

public final class b_2 {
    public static final c_2 b = new c_2("credential_read", 1);
}
