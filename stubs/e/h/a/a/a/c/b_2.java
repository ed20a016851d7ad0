// Stand-in for the Open Measurement SDK's ad session, under the shrunk name the project calls:
// d(view) registers the ad view, f() starts the session. Each call is logged, as measurement would see it.
package e.h.a.a.a.c;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;

public class b_2 {

    public static final String TAG = "OMSDK";

    public final f_2 creativeType;

    private b_2(f_2 creativeType) {
        this.creativeType = creativeType;
    }

    public static b_2 create(f_2 creativeType, WebView webView) {
        Log.d(TAG, "createAdSession " + creativeType + (webView == null ? "" : " with web view"));
        return new b_2(creativeType);
    }

    public void d(View adView) {
        Log.d(TAG, "registerAdView " + adView.getClass().getSimpleName());
    }

    public void addFriendlyObstruction(View view) {
        Log.d(TAG, "addFriendlyObstruction " + view.getClass().getSimpleName());
    }

    public void f() {
        Log.d(TAG, "start " + creativeType);
    }

    public void finish() {
        Log.d(TAG, "finish " + creativeType);
    }
}
