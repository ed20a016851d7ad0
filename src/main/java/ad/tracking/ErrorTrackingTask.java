/*
 * Runnable that sends one ad-error tracking request. It builds a URL from the ad id, placement and
 * error info with AdHelper.buildTrackingUrl and passes it to the shared InnerTrackingManager with
 * the type "ad-error". Both success and failure callbacks are left empty, so the result is
 * ignored.
 */
package ad.tracking;

import sdk.core.impl.util.common.AdHelper;

    public class ErrorTrackingTask implements Runnable {
        public final String adId;
        public final String placement;
        public final String errorInfo;

        public ErrorTrackingTask(String adId, String placement, String errorInfo) {
            this.adId = adId;
            this.placement = placement;
            this.errorInfo = errorInfo;
        }

        @Override
        public void run() {
            InnerTrackingManager.getInstance().sendTracking(AdHelper.buildTrackingUrl(adId, placement, errorInfo), "ad-error", new InnerTrackingManager.TrackingCallback() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
    }
