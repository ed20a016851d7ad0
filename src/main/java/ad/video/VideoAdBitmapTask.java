/*
 * Runnable that captures the current video frame from the activity and stores the result of
 * AdHelper.processBitmap in frameImage. A null frame leaves frameImage as it was, and any
 * Throwable from capturing or processing is swallowed.
 */
package ad.video;

import android.graphics.Bitmap;

import sdk.core.impl.util.common.AdHelper;

import com.taurusx.tax.api.TaurusXAds;
import com.taurusx.tax.td.adx.sdk.ui.TaxVideoActivity;

public class VideoAdBitmapTask implements Runnable{
    public final TaxVideoActivity activity;
    public VideoAdBitmapTask(TaxVideoActivity activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        try {
            Bitmap srcBitmap = activity.captureFrame();
            if (srcBitmap != null) {
                activity.frameImage = AdHelper.processBitmap(TaurusXAds.getContext(), srcBitmap);
            }
        } catch (Throwable th) {
        }
    }
}
