/*
 * Drives TaxVideoActivity under Robolectric with a 20-second shadow MediaPlayer and a local
 * TrackerServer, checking timers, buttons, listener callbacks and tracker hits. Each test builds a
 * bid JSON and an AdImage whose trackers all point at the server, then starts the activity. play
 * then advances the main looper's virtual clock, which moves both playback and the countdowns
 * forward. The listener is a static field replaced in setUp, so heard records only the current
 * test's events.
 */
package ad.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import ad.TrackerServer;
import app.ad.response.BidResponse;
import sdk.core.impl.adx.vast.AdImage;
import sdk.core.impl.adx.vast.VastTrackingEvent;
import sdk.core.impl.adx.vast.VastTrackingUrl;

import com.taurusx.tax.td.adx.sdk.ui.TaxVideoActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The video ad played under Robolectric, whose MediaPlayer plays a 20 s video in virtual time. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

    /**
     * The same media URL is used in the shadow player's registry and in the ad, so the activity's
     * player finds the 20 s media info.
     */
    private static final String MEDIA = "https://cdn.example/ad.mp4";

    private TrackerServer server;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new TrackerServer();
        // MediaInfo(20000, 0) gives a 20,000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA), new ShadowMediaPlayer.MediaInfo(20000, 0));
        // adListener is static, so each setUp replaces it; heard is a fresh list for each test
        // instance.
        TaxVideoActivity.adListener = new TaxVideoActivity.AdListener() {
            @Override
            public void onVideoStart() {
                heard.add("start");
            }

            @Override
            public void onVideoEnd() {
                heard.add("end");
            }

            @Override
            public void onReward() {
                heard.add("reward");
            }
        };
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * The tests pass adType 1 for rewarded and 0 for interstitial. showDurationMs feeds the bill
     * rule, which BidResponse turns into whole seconds.
     */
    private TaxVideoActivity show(int adType, String admType, int showDurationMs) throws Exception {
        // Fixed timers: skip at 10 s, rewarded close button at 5 s, interstitial close button at
        // 30 s, end-card close button at 2 s. Of the bid's trackers, only BILL points at the
        // server.
        BidResponse bid = BidResponse.parse(new JSONObject("{\"a\":\"req-v\",\"b\":\"pid-v\","
                + "\"trackers\":{\"BILL\":[\"" + server.url("/bill") + "\"]},"
                + "\"adm\":{\"type\":\"" + admType + "\",\"vast\":\"<VAST/>\",\"html\":\"<p>Ad</p>\"},"
                + "\"sdk_config\":{\"bill_rule\":{\"show_duration_ms\":" + showDurationMs + "},"
                + "\"reward_video_allow_skip_time_ms\":10000,\"reward_video_close_button_show_time_ms\":5000,"
                + "\"instl_close_button_show_time_ms\":30000,\"endcard_close_button_show_time_ms\":2000}}"));
        AdImage ad = new AdImage();
        ad.mediaUrl = MEDIA;
        ad.impressionUrls.add(server.url("/imp"));
        ad.firstQuartileTrackers.add(new VastTrackingEvent(server.url("/q1")));
        ad.midpointTrackers.add(new VastTrackingEvent(server.url("/mid")));
        ad.thirdQuartileTrackers.add(new VastTrackingEvent(server.url("/q3")));
        ad.completeTrackers.add(new VastTrackingUrl(server.url("/complete")));
        ad.closeTrackers.add(new VastTrackingUrl(server.url("/close")));
        ad.skipTrackers.add(new VastTrackingUrl(server.url("/skip")));
        // An html ad gets no VAST ad, so the activity has to take its html branch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaxVideoActivity.class)
                .putExtra(TaxVideoActivity.EXTRA_BID, bid)
                .putExtra(TaxVideoActivity.EXTRA_VAST_AD, "html".equals(admType) ? null : ad)
                .putExtra(TaxVideoActivity.EXTRA_AD_TYPE, adType);
        // setup runs create, start and resume, so playback begins before the test advances time.
        return Robolectric.buildActivity(TaxVideoActivity.class, intent).setup().get();
    }

    private static void play(long ms) {
        // Runs every main-looper task due within ms of virtual time; this is also how the shadow
        // player advances playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void rewardedAdPlayedToTheEndRewardsShowsItsEndCardThenItsCloseButton() throws Exception {
        // A frame is registered at 20,000,000 microseconds, the video's end, so frameImage is not
        // null once the end card shows.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(MEDIA), 20_000_000L,
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        TaxVideoActivity activity = show(1, "vast", 3000);
        // 20.1 s passes the end of the 20 s video, so completion runs.
        play(20_100);
        // The reward arrives at completion, between start and end.
        assertEquals(Arrays.asList("start", "reward", "end"), heard);
        // The measurement log shows start with the 20000 ms duration and full volume, then each
        // quartile and complete, in that order.
        assertEquals(Arrays.asList("media start 20000.0 volume 1.0", "media firstQuartile", "media midpoint",
                "media thirdQuartile", "media complete"), ShadowLog.getLogsForTag("OMSDK").stream()
                .map(l -> l.msg).filter(m -> m.startsWith("media")).collect(Collectors.toList()));
        assertTrue(activity.endCardShown);
        assertEquals(View.VISIBLE, activity.endCardView.getVisibility());
        assertNotNull(activity.frameImage);
        // The end card's close button is still hidden at first, and the 2000 ms end-card close
        // time then reveals it.
        assertEquals(View.GONE, activity.closeButton.getVisibility());
        play(2000);
        assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
        // The hits are compared as a set, so only which trackers fired is checked, not their
        // order. Bill is among them because the 3 s show time has passed.
        assertEquals(new HashSet<>(Arrays.asList("/imp", "/q1", "/mid", "/q3", "/complete", "/bill")),
                new HashSet<>(server.take(6)));

        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());
        // Closing fires only the close tracker; skip never fires for a video that finished.
        assertEquals(Arrays.asList("/close"), server.take(1));
        assertTrue(server.rest().isEmpty());
    }

    @Test
    public void interstitialShowsSkipAfterItsSkipTimeAndSkipsToTheEndCard() throws Exception {
        TaxVideoActivity activity = show(0, "vast", 3000);
        // 10.9 s is just short of the point where the skip button replaces the countdown; 300 ms
        // more crosses it.
        play(10_900);
        assertEquals(View.GONE, activity.skipButton.getVisibility());
        assertEquals(View.VISIBLE, activity.countdownText.getVisibility());
        assertEquals("9s", activity.countdownText.getText().toString());
        play(300);
        assertEquals(View.VISIBLE, activity.skipButton.getVisibility());
        assertEquals(View.GONE, activity.countdownText.getVisibility());
        // The skip comes before the end, so this interstitial has not rewarded.
        assertFalse(activity.rewarded);
        // Mute toggles the player and switches the button label to the opposite action.
        activity.muteButton.performClick();
        assertTrue(activity.mediaView.isMuted());
        assertEquals("Unmute", activity.muteButton.getText().toString());

        // Skip stops playback and jumps straight to the end card.
        activity.skipButton.performClick();
        assertTrue(activity.endCardShown);
        assertFalse(activity.mediaView.isPlaying());
        // Earlier trackers arrive as well, so up to five hits are gathered and only skip is
        // checked among them.
        assertTrue(server.take(5).contains("/skip"));
        play(2000);
        assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
        // Skipped playback reports start only: no end and no reward.
        assertEquals(Arrays.asList("start"), heard);
    }

    @Test
    public void closingARewardedAdEarlyAsksFirstPausesTheValidCountAndResumesOnDismiss() throws Exception {
        // An 8 s show time keeps the bill pending past the 5.4 s close point.
        TaxVideoActivity activity = show(1, "vast", 8000);
        // 5.4 s passes the 5 s rewarded close time but comes before any reward.
        play(5400);
        assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
        assertFalse(activity.rewarded);

        // Closing a rewarded ad before its reward shows a confirmation dialog and pauses playback
        // first.
        activity.closeButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.mediaView.isPlaying());
        // validTicks counts seconds toward the bill rule; while the dialog is up, it must not move
        // for 3 s.
        int ticks = activity.validTicks;
        play(3000);
        assertEquals(ticks, activity.validTicks);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button resumes playback, and idle runs the dismiss work that was posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.dialogShowing);
        assertTrue(activity.mediaView.isPlaying());
        assertFalse(activity.isFinishing());
        // Plays only the remaining valid seconds. For example, with 5 ticks counted, 3000 ms
        // remain of the 8 s rule, after which bill fires.
        play(8000 - ticks * 1000L);
        assertTrue(server.take(10).contains("/bill"));
    }

    @Test
    public void progressRulesForAVideoNoLongerThanItsCountdown() throws Exception {
        // A reward time of 25 exceeds the 20 s video, which is the case the test name describes.
        TaxVideoActivity activity = show(1, "vast", 3000);
        play(500);
        activity.rewardTime = 25;
        VideoPlaybackListener listener = new VideoPlaybackListener(activity);
        // Progress is passed directly as position and duration in ms; 15 s of 20 is not enough to
        // reward, or to show skip or close.
        listener.onVideoProgress(15_000, 20_000);
        assertFalse(activity.rewarded);
        assertEquals(View.GONE, activity.skipButton.getVisibility());
        assertEquals(View.GONE, activity.closeButton.getVisibility());
        // Only the final second rewards it and ends the countdown.
        listener.onVideoProgress(19_500, 20_000);
        assertTrue(activity.rewarded);
        assertEquals(View.GONE, activity.countdownText.getVisibility());
    }

    @Test
    public void htmlAdShowsItsPageThenItsCloseButtonAndBillsAfterItsShowTime() throws Exception {
        // The html type puts a WebView in htmlContainer instead of playing a video.
        TaxVideoActivity activity = show(0, "html", 2000);
        assertTrue(activity.isHtml);
        assertTrue(activity.htmlContainer.getChildAt(0) instanceof WebView);
        // After 2.1 s the 2 s show time has passed, so bill fires and nothing else does, since the
        // html ad carries no VAST trackers.
        play(2100);
        assertEquals(Arrays.asList("/bill"), server.take(1));
        assertEquals(View.GONE, activity.closeButton.getVisibility());
        // The interstitial close time is 30 s, so the close button appears only after that.
        play(30_000);
        assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
    }
}
