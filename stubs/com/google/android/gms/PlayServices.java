// Stand-in for Google Play services on the device.
package com.google.android.gms;

import java.util.ArrayList;
import java.util.List;

import R1.c_2;

public final class PlayServices {
    public static final List<c_2> features = new ArrayList<>(List.of(d2.b_2.b));
    public static Boolean answer5411 = true;
}
