/*
 * Turns media-view playback callbacks into activity updates and tracking events. Start hides the
 * loading view, records PLAY_START, shows the countdown and mute controls and starts the
 * countdown. Quartiles record PLAY_25, PLAY_50 or PLAY_75, and completion records PLAY_COMPLETE
 * and stops the view. Progress ticks drive the countdown text and decide when the reward is
 * granted and when skip or close appears. Start, quartile and completion also call
 * TaxVideoActivity.notifyProgress with 0, the quartile value or 100.
 */
package ad.video;

import android.util.Log;
import android.view.View;

import app.remoteconfig.RemoteConfig;
import sdk.core.impl.service.event.EventTracker;

import com.taurusx.tax.td.adx.open.TaxInnerMediaView;
import com.taurusx.tax.td.adx.sdk.ui.TaxVideoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlaybackListener implements TaxInnerMediaView.VideoListener {
    public final TaxVideoActivity activity;

    public VideoPlaybackListener(TaxVideoActivity activity){
        this.activity=activity;
    }

    @Override
    public void onVideoError() {
        TaxVideoActivity.reportError(this.activity, "405");
        this.activity.finishPlayback();
    }

    @Override
    public void onVideoStart() {
        if (this.activity.adListener != null) {
            this.activity.adListener.onVideoStart();
        }
        this.activity.loadingView.setVisibility(View.GONE);
        // totalDuration is the media view's video length. spendTime, the milliseconds since
        // loadStartTime, is added only when remote debug is enabled. A JSONException is rethrown
        // unchecked.
        JSONObject ext = new JSONObject();
        try {
            ext.put("totalDuration", this.activity.mediaView.getVideoLength());
            if (RemoteConfig.isDebugEnabled()) {
                ext.put("spendTime", System.currentTimeMillis() - this.activity.loadStartTime);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        EventTracker.trackEvent(this.activity, this.activity.bid.requestId, "PLAY_START", 0L, this.activity.adConfig, ext, null);
        TaxVideoActivity.notifyProgress(this.activity, 0);
        this.activity.countdownText.setVisibility(View.VISIBLE);
        this.activity.muteButton.setVisibility(View.VISIBLE);
        this.activity.startCountdown();
    }

    @Override
    public void onVideoComplete() {
        Log.v("InnerSDK", "onVideoPlayCompletion");
        this.activity.playState.set(1);
        this.activity.finishPlayback();
        if (this.activity.adListener != null) {
            this.activity.adListener.onVideoEnd();
        }
        JSONObject ext = new JSONObject();
        try {
            ext.put("totalDuration", this.activity.mediaView.getVideoLength());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        EventTracker.trackEvent(this.activity, this.activity.bid.requestId, "PLAY_COMPLETE", 0L, this.activity.adConfig, ext, null);
        TaxVideoActivity.notifyProgress(this.activity, 100);
        if (this.activity.mediaView != null) {
            this.activity.mediaView.stop();
        }
    }

    @Override
    public void onVideoProgress(int current, int duration) {
        // timeLeft is in whole seconds, rounded toward zero. For example, a 30000 ms video at
        // current 12500 gives (30000-12500)/1000 = 17, shown as "17s". In the final second it
        // becomes 0, and control skips to the end-of-countdown branch below.
        int totalDuration = this.activity.mediaView.getVideoLength();
        int timeLeft = (totalDuration - current) / 1000;
        if (timeLeft > 0) {
            this.activity.countdownText.setText(timeLeft + "s");
            // Rewarded ads (adType 1) count down against rewardTime and use rewardCloseTimeMs as
            // the close delay; every other type uses skipTime and instlCloseTimeMs.
            int countdownSeconds = this.activity.adType == 1 ? this.activity.rewardTime : this.activity.skipTime;
            long showCloseExpand = this.activity.adType == 1 ? this.activity.adConfig.settings.rewardCloseTimeMs : this.activity.adConfig.settings.instlCloseTimeMs;
            // When the whole video lasts no longer than the countdown in seconds, nothing but the
            // text changes while time remains. For example, a 15000 ms video with a countdown of
            // 15 returns here on every tick.
            if (this.activity.mediaView.getDuration() / 1000 <= countdownSeconds) {
                return;
            }
            // Passing the countdown (for example, current 16000 ms against 15 s) grants the reward
            // once for adType 1. Skip is then shown, and the skip controls replace close unless
            // the end card is already shown.
            if (this.activity.adType == 1 && (current / 1000) > countdownSeconds && !this.activity.rewarded) {
                TaxVideoActivity.setRewarded(this.activity, true);
            }
            if ((current / 1000) > countdownSeconds) {
                TaxVideoActivity.showSkip(this.activity);
            }
            if ((current / 1000) > countdownSeconds && !this.activity.endCardShown) {
                this.activity.skipButton.setVisibility(View.VISIBLE);
                this.activity.skipLabel.setVisibility(View.VISIBLE);
                this.activity.closeButton.setVisibility(View.GONE);
                this.activity.closeLabel.setVisibility(View.GONE);
            }
            // This check runs after the skip swap, so once current exceeds the close delay in ms,
            // close replaces skip on the same tick.
            if (current > showCloseExpand) {
                this.activity.skipButton.setVisibility(View.GONE);
                this.activity.skipLabel.setVisibility(View.GONE);
                this.activity.closeButton.setVisibility(View.VISIBLE);
                this.activity.closeLabel.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        // With no whole second left, adType 1 is rewarded if it wasn't already, and skip is shown
        // whatever the countdown setting was.
        if (this.activity.adType == 1 && !this.activity.rewarded) {
            TaxVideoActivity.setRewarded(this.activity, true);
        }
        TaxVideoActivity.showSkip(this.activity);
    }

    @Override
    public void onVideoQuartile(int progressValue) {
        // Only 25, 50 and 75 record an event; any other value still reaches notifyProgress.
        int duration = this.activity.mediaView.getVideoLength();
        JSONObject ext = new JSONObject();
        try {
            ext.put("totalDuration", duration);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        if (progressValue == 25) {
            EventTracker.trackEvent(this.activity, this.activity.bid.requestId, "PLAY_25", 0L, this.activity.adConfig, ext, null);
        } else if (progressValue == 50) {
            EventTracker.trackEvent(this.activity, this.activity.bid.requestId, "PLAY_50", 0L, this.activity.adConfig, ext, null);
        } else if (progressValue == 75) {
            EventTracker.trackEvent(this.activity, this.activity.bid.requestId, "PLAY_75", 0L, this.activity.adConfig, ext, null);
        }
        TaxVideoActivity.notifyProgress(this.activity, progressValue);
    }



    /**
     * Mute and unmute only log; no event is tracked for them.
     */
    @Override
    public void onVideoMute() {
        Log.v("InnerSDK", "onVideoMute");
    }

    @Override
    public void onVideoUnmute() {
        Log.v("InnerSDK", "onVideoNoMute");
    }

}
