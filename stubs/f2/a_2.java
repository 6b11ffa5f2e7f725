// Replacement for the read API and its client.
package f2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.e_2;
import com.google.android.gms.common.api.m_2;
import com.google.android.gms.common.api.n_2;

public final class a_2 extends n_2 {
    public static final Api a = new Api(d2.a_2.a);

    public a_2(Context context, Activity activity, Api api, e_2 options, m_2 settings) {
        super(settings);
    }
}
