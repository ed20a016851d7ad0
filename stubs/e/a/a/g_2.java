// Stand-in for the Adjust SDK's config, under its shrunk name.
package e.a.a;

import android.content.Context;

public class g_2 {

    public final Context context;
    public final String appToken;
    public final String environment;

    public g_2(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }
}
