/*
 * Ties the video activity to an EventTracker.TrackCallback; the class itself adds no methods of
 * its own.
 */
package ad.video;

import com.taurusx.tax.td.adx.sdk.ui.TaxVideoActivity;

import sdk.core.impl.service.event.EventTracker;

public class VideoActivityCallback implements EventTracker.TrackCallback {
    public final TaxVideoActivity activity;
    public VideoActivityCallback(TaxVideoActivity activity){
        this.activity=activity;
    }

}
