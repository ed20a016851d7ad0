/*
 * Dialog dismiss listener for the video activity. It clears the activity's dialog-showing flag and
 * then resumes the media view if it was left paused.
 */
package ad.video;

import sdk.core.impl.adx.ad.inner.video.dialog.VideoDialog;

import com.taurusx.tax.td.adx.open.TaxInnerMediaView;
import com.taurusx.tax.td.adx.sdk.ui.TaxVideoActivity;

public class VideoDismissListener implements VideoDialog.DismissListener {
    public final TaxVideoActivity activity;

    public VideoDismissListener(TaxVideoActivity videoActivity) {
        this.activity = videoActivity;
    }

    @Override
    public void onDismiss() {
        TaxVideoActivity.setDialogShowing(this.activity, false);
        TaxInnerMediaView innerMediaView = this.activity.mediaView;
        // Resume runs only when a media view exists and is not playing; a null view or one already
        // playing is left alone.
        if (!(innerMediaView == null || innerMediaView.isPlaying())) {
            this.activity.mediaView.resume();
        }
    }
}
