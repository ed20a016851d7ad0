/*
 * Runnable that reports ad playback progress. It builds a tracking URL from the ad id and progress
 * info with an empty placement and sends it through InnerTrackingManager as type "ad-progress",
 * ignoring both callback results.
 */
package ad.tracking;

import sdk.core.impl.util.common.AdHelper;

    public class ProgressTrackingTask implements Runnable {
        public final String adId;
        public final String progressInfo;
        public ProgressTrackingTask(String adId, String progressInfo){
            this.adId = adId;
            this.progressInfo = progressInfo;
        }
        @Override
        public void run() {
            InnerTrackingManager.getInstance().sendTracking(AdHelper.buildTrackingUrl(adId, "", progressInfo), "ad-progress", new InnerTrackingManager.TrackingCallback() {
                @Override
                public void onSuccess(String response) {

                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
    }
