/*
 * Runnable that reveals the close button and its label on the video activity. It does so only when
 * both the close button and the countdown text are GONE, so it never shows close over a visible
 * countdown.
 */
package ad.video;

import android.view.View;

import com.taurusx.tax.td.adx.sdk.ui.TaxVideoActivity;

public class ControlsRevealTask implements Runnable {
    public final TaxVideoActivity activity;
    public ControlsRevealTask(TaxVideoActivity activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        if (activity.closeButton.getVisibility() == View.GONE && activity.countdownText.getVisibility() == View.GONE) {
            activity.closeButton.setVisibility(View.VISIBLE);
            activity.closeLabel.setVisibility(View.VISIBLE);
        }
    }
}
