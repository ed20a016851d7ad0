/*
 * Shared manager that forwards a tracking URL, tagged with an event type, to EventTracker.sendUrl
 * using the TaurusXAds context. A null or empty URL is not sent; it is reported to the caller's
 * callback as failure code 2.
 */
package ad.tracking;

import sdk.core.impl.service.event.EventCallback;
import sdk.core.impl.service.event.EventTracker;
import sdk.core.impl.util.common.AdHelper;

import com.taurusx.tax.api.TaurusXAds;

public class InnerTrackingManager {
    public static InnerTrackingManager instance;

    public static synchronized InnerTrackingManager getInstance() {
        if (instance == null) {
            synchronized (InnerTrackingManager.class) {
                if (instance == null) {
                    instance = new InnerTrackingManager();
                }
            }
        }
        return instance;
    }

    public synchronized void sendTracking(String url, String type, TrackingCallback trackingCallback) {
        // trackingCallback is called here without a null check, so callers must pass one even if
        // they ignore failures.
        if (url == null || url.length() <= 0) {
            trackingCallback.onFailure(2, "url is null");
        } else {
            AdHelper.log("InnerSDK", "InnerTrackingManager innerTracking send url:" + url);
            EventTracker.sendUrl(TaurusXAds.getContext(), url, type, new EventCallback() {
            });
        }
    }

    public interface TrackingCallback {
        void onSuccess(String response);

        void onFailure(int errorCode, String msg);
    }
}
