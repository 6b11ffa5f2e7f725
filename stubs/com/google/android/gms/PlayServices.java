// Stand-in for Google Play services on the device.
package com.google.android.gms;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.common.Feature;

public final class PlayServices {
    public static final List<Feature> features = new ArrayList<>(List.of(d2.b_2.b));
    public static Boolean answer5411 = true;
}
