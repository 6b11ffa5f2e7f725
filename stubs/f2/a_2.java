// Replacement for the read API and its client.
package f2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

public final class a_2 extends GoogleApi {
    public static final Api a = new Api(d2.a_2.a);

    public a_2(Context context, Activity activity, Api api, Api.ApiOptions options, GoogleApi.Settings settings) {
        super(settings);
    }
}
