/*
 * Counts ticks toward a valid impression. While validCheckRunning is set, each unpaused run adds
 * one to validTicks, and calls onValidImpression once validTicks reaches AdHelper.getValidCount;
 * otherwise it calls scheduleValidCheck again.
 */
package ad.video;

import com.taurusx.tax.log.LogUtil;
import com.taurusx.tax.td.adx.sdk.ui.TaxVideoActivity;

import sdk.core.impl.util.common.AdHelper;

public class VideoValidCountTask implements Runnable {
    public final TaxVideoActivity activity;
    public VideoValidCountTask(TaxVideoActivity activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        // When the check is not running, nothing is scheduled, so the chain of runs stops.
        if (activity.validCheckRunning) {
            if (!activity.validCheckPaused) {
                activity.validTicks++;
                LogUtil.iv("InnerSDK", "valid count  = " + AdHelper.getValidCount(activity.adConfig));
                // With a valid count of 3, the third unpaused run calls onValidImpression and
                // schedules nothing more. Paused runs reschedule without counting.
                if (activity.validTicks >= AdHelper.getValidCount(activity.adConfig)) {
                    activity.onValidImpression();
                } else {
                    TaxVideoActivity.scheduleValidCheck(activity);
                }
            } else {
                TaxVideoActivity.scheduleValidCheck(activity);
            }
        }
    }
}
