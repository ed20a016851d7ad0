/*
 * onCreate reads the Intent, builds every view hidden, wires the playback listener and sets up the
 * measurement session. It then either renders HTML markup with an immediate countdown or plays the
 * VAST media file. The static helpers take the activity as an argument and are reached by the
 * helper tasks it posts. All delayed work runs on one main-thread handler, which onDestroy clears.
 * Skip and completion both end in finishPlayback, which shows the end card only once.
 */
package com.taurusx.tax.td.adx.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ad.tracking.ErrorTrackingTask;
import ad.tracking.ProgressTrackingTask;
import ad.tracking.VastNotificationManager;
import ad.video.ControlsRevealTask;
import ad.video.VideoActivityCallback;
import ad.video.VideoAdBitmapTask;
import ad.video.VideoDismissListener;
import ad.video.VideoPlaybackListener;
import ad.video.VideoSessionSetupTask;
import ad.video.VideoValidCountTask;
import app.ad.response.BidResponse;
import sdk.core.impl.adx.ad.inner.video.dialog.VideoDialog;
import sdk.core.impl.adx.vast.AdImage;
import sdk.core.impl.adx.vast.TrackingParams;
import sdk.core.impl.service.event.EventTracker;
import sdk.core.impl.util.common.AdHelper;

import com.taurusx.tax.td.adx.open.TaxInnerMediaView;

import e.h.a.a.a.c.a_2;
import e.h.a.a.a.c.b_2;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Shows one ad: a rewarded (ad type 1) or interstitial VAST video, or an HTML ad. The starting
 * Intent carries the BidResponse (EXTRA_BID), the VAST ad (EXTRA_VAST_AD) and the ad type
 * (EXTRA_AD_TYPE); the caller's listener is adListener.
 */
public class TaxVideoActivity extends Activity {

    public static final String EXTRA_BID = "bid";
    public static final String EXTRA_VAST_AD = "vast_ad";
    public static final String EXTRA_AD_TYPE = "ad_type";

    /** The caller's listener: video start, end and reward. */
    public interface AdListener {
        void onVideoStart();

        void onVideoEnd();

        void onReward();
    }

    /**
     * Static, so all instances share one listener; it may be null.
     */
    public static AdListener adListener;

    public BidResponse bid;
    public BidResponse.BidConfig adConfig;
    public AdImage vastAd;
    public int adType;
    public boolean isHtml;
    /** Seconds: the rewarded ad's reward countdown and the interstitial's skip countdown. */
    public int rewardTime;
    /**
     * Starts equal to rewardTime.
     */
    public int skipTime;
    public boolean rewarded;
    public boolean endCardShown;
    public boolean dialogShowing;
    public long loadStartTime;
    public final AtomicInteger playState = new AtomicInteger();

    public b_2 adSession;
    public a_2 adEvents;
    public e.h.a.a.a.c.p.b_2 mediaEvents;

    public FrameLayout videoContainer;
    public FrameLayout htmlContainer;
    public TaxInnerMediaView mediaView;
    public ImageView endCardView;
    public TextView loadingView;
    public TextView countdownText;
    public Button muteButton;
    public Button skipButton;
    public TextView skipLabel;
    public Button closeButton;
    public TextView closeLabel;
    public Bitmap frameImage;

    /**
     * Guards against scheduling the valid-impression check twice.
     */
    public boolean validCheckRunning;
    /**
     * Set while the close dialog shows.
     */
    public boolean validCheckPaused;
    /**
     * Passed as the count with the impression event.
     */
    public int validTicks;
    /**
     * Runs every delayed task; onDestroy removes them all.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        bid = (BidResponse) intent.getSerializableExtra(EXTRA_BID);
        vastAd = (AdImage) intent.getSerializableExtra(EXTRA_VAST_AD);
        adType = intent.getIntExtra(EXTRA_AD_TYPE, 0);
        // The bid extra is required: without it this line throws and the activity fails in
        // onCreate.
        adConfig = bid.config;
        BidResponse.BidMarkupList.BidMarkup markup = bid.bids.get(0).markups.get(0);
        // Only the first markup of the first bid decides; a null markup takes the video path.
        isHtml = markup != null && "html".equalsIgnoreCase(markup.admType);
        // Integer division from ms: 5500 gives 5.
        rewardTime = adConfig.settings.skipTimeMs / 1000;
        skipTime = rewardTime;
        buildViews();
        // Set before play so the first callbacks reach it.
        mediaView.setVideoListener(new VideoPlaybackListener(this));
        new VideoSessionSetupTask(this).run();
        loadStartTime = System.currentTimeMillis();
        if (isHtml) {
            WebView webView = new WebView(this);
            htmlContainer.addView(webView);
            // A null base URL, so the markup is rendered as given.
            webView.loadDataWithBaseURL(null, markup.admContent, "text/html", "utf-8", null);
            loadingView.setVisibility(View.GONE);
            // HTML has no playback events, so the countdown starts at once.
            startCountdown();
            // Controls appear after instlCloseTimeMs.
            handler.postDelayed(new ControlsRevealTask(this), adConfig.settings.instlCloseTimeMs);
        } else {
            // The video path needs vastAd; a null one throws here.
            mediaView.play(vastAd.mediaUrl);
        }
    }

    /**
     * Children stack in the order they are added, so the controls sit above the end card, which
     * covers the video. The helpers add each control hidden; only the loading text is shown at
     * first.
     */
    private void buildViews() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoContainer = new FrameLayout(this);
        mediaView = new TaxInnerMediaView(this);
        videoContainer.addView(mediaView);
        root.addView(videoContainer);
        htmlContainer = new FrameLayout(this);
        root.addView(htmlContainer);
        endCardView = new ImageView(this);
        endCardView.setBackgroundColor(Color.DKGRAY);
        endCardView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(endCardView);
        loadingView = addText(root, "Loading", Gravity.CENTER);
        countdownText = addText(root, "", Gravity.TOP | Gravity.END);
        muteButton = addButton(root, "Mute", Color.rgb(30, 90, 200), Gravity.TOP | Gravity.START);
        skipButton = addButton(root, "Skip", Color.rgb(60, 60, 60), Gravity.BOTTOM | Gravity.END);
        skipLabel = addText(root, "Skip ad", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        closeButton = addButton(root, "Close", Color.rgb(200, 40, 40), Gravity.TOP | Gravity.END);
        closeLabel = addText(root, "Close ad", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        loadingView.setVisibility(View.VISIBLE);
        endCardView.setVisibility(View.GONE);
        muteButton.setOnClickListener(v -> {
            mediaView.toggleMute();
            // The label shows the action a tap would take next.
            muteButton.setText(mediaView.isMuted() ? "Unmute" : "Mute");
        });
        skipButton.setOnClickListener(v -> skip());
        closeButton.setOnClickListener(v -> close());
        setContentView(root);
    }

    private TextView addText(FrameLayout root, String text, int gravity) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setVisibility(View.GONE);
        root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    private Button addButton(FrameLayout root, String word, int color, int gravity) {
        Button button = new Button(this);
        button.setText(word);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        button.setVisibility(View.GONE);
        root.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    private void skip() {
        // Sends the skip tracker before stopping, then shows the end card.
        VastNotificationManager.getInstance().sendSkipNotification(vastAd);
        mediaView.stop();
        finishPlayback();
    }

    /** A rewarded ad closed before its reward asks first; the video waits while it asks. */
    private void close() {
        // Only a rewarded ad (type 1) that has not paid out and has no end card asks first; every
        // other close finishes at once.
        if (adType == 1 && !rewarded && !endCardShown) {
            setDialogShowing(this, true);
            mediaView.pause();
            new VideoDialog(this, new VideoDismissListener(this), this::closeAd).show();
        } else {
            closeAd();
        }
    }

    private void closeAd() {
        VastNotificationManager.getInstance().sendCloseNotification(vastAd);
        finish();
    }

    /** Shows the end card with the captured frame; its close button comes after the end card's close time. */
    public void finishPlayback() {
        // Keeps skip and natural completion from both showing the card and posting the reveal
        // twice.
        if (endCardShown) {
            return;
        }
        endCardShown = true;
        // Runs synchronously, so whatever it leaves in frameImage is used just below; a null frame
        // leaves the grey background.
        new VideoAdBitmapTask(this).run();
        if (frameImage != null) {
            endCardView.setImageBitmap(frameImage);
        }
        endCardView.setVisibility(View.VISIBLE);
        for (View control : new View[]{loadingView, countdownText, muteButton, skipButton, skipLabel, closeButton, closeLabel}) {
            control.setVisibility(View.GONE);
        }
        // The close control appears after endcardCloseTimeMs.
        handler.postDelayed(new ControlsRevealTask(this), adConfig.settings.endcardCloseTimeMs);
    }

    /** The video's last frame, or null when it can't be had. */
    public Bitmap captureFrame() {
        if (vastAd == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Reads the remote file with no extra headers.
            retriever.setDataSource(vastAd.mediaUrl, new HashMap<>());
            // getFrameAtTime takes microseconds: 15000 ms becomes 15,000,000 µs. The long factor
            // avoids int overflow.
            return retriever.getFrameAtTime(mediaView.getVideoLength() * 1000L);
        } catch (RuntimeException e) {
            return null;
        } finally {
            // A release failure is ignored so the frame or null still returns.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void startCountdown() {
        // Repeated calls do not start a second check chain.
        if (!validCheckRunning) {
            validCheckRunning = true;
            scheduleValidCheck(this);
        }
    }

    /** Fires the bid's bill trackers and tracks the impression. */
    public void onValidImpression() {
        validCheckRunning = false;
        // With no VAST ad, as on the HTML path, an empty AdImage supplies the tracking params.
        TrackingParams params = TrackingParams.from(vastAd == null ? new AdImage() : vastAd);
        for (String url : bid.bids.get(0).markups.get(0).billTrackers) {
            AdHelper.fireTrackingUrl(url, params);
        }
        EventTracker.trackEvent(this, bid.requestId, "IMPRESSION", validTicks, adConfig, new JSONObject(),
                new VideoActivityCallback(this));
    }

    public static void scheduleValidCheck(TaxVideoActivity activity) {
        // Each check runs one second after it is scheduled.
        activity.handler.postDelayed(new VideoValidCountTask(activity), 1000);
    }

    public static void setDialogShowing(TaxVideoActivity activity, boolean showing) {
        activity.dialogShowing = showing;
        // The dialog pauses the valid-impression check while it shows.
        activity.validCheckPaused = showing;
    }

    public static void setRewarded(TaxVideoActivity activity, boolean rewarded) {
        activity.rewarded = rewarded;
        // The reward callback runs only when setting true and a listener exists.
        if (rewarded && adListener != null) {
            adListener.onReward();
        }
    }

    /** The countdown is over: it makes room for the skip or close controls. */
    public static void showSkip(TaxVideoActivity activity) {
        activity.countdownText.setVisibility(View.GONE);
    }

    public static void notifyProgress(TaxVideoActivity activity, int progress) {
        VastNotificationManager.getInstance().sendProgressNotification(progress, activity.vastAd);
        // The tracker runs as a posted task, after the current message.
        activity.handler.post(new ProgressTrackingTask(activity.bid.requestId, String.valueOf(progress)));
    }

    public static void reportError(TaxVideoActivity activity, String code) {
        activity.handler.post(new ErrorTrackingTask(activity.bid.requestId, activity.bid.placementId, code));
    }

    /**
     * Registers each overlay control with the session. adSession must already be set, or this
     * throws.
     */
    public static void addFriendlyObstructions(TaxVideoActivity activity) {
        for (View control : new View[]{activity.countdownText, activity.muteButton, activity.skipButton,
                activity.skipLabel, activity.closeButton, activity.closeLabel}) {
            activity.adSession.addFriendlyObstruction(control);
        }
    }

    @Override
    protected void onDestroy() {
        validCheckRunning = false;
        // Drops every pending task so none runs against the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        mediaView.stop();
        if (adSession != null) {
            adSession.finish();
        }
        super.onDestroy();
    }
}
