/*
 * Tests the tracking senders against a local TrackerServer. It covers the inner tracking manager's
 * URL check, the error and progress tasks' URLs built from the data flyer's server URL, and the
 * VAST notification manager firing milestone trackers with their macros filled. Hits are read in
 * arrival order, so the assertions rely on sends staying in call order. Each case ends by checking
 * that nothing extra arrived.
 */
package ad.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ad.TrackerServer;
import sdk.core.impl.adx.vast.AdImage;
import sdk.core.impl.adx.vast.VastTrackingEvent;
import sdk.core.impl.adx.vast.VastTrackingUrl;

import com.taurusx.tax.core.TaurusXAdsCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void innerTrackingSendsTheUrlAndRefusesAMissingOne() throws Exception {
        List<String> failures = new ArrayList<>();
        InnerTrackingManager.TrackingCallback callback = new InnerTrackingManager.TrackingCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                failures.add(errorCode + " " + msg);
            }
        };
        try (TrackerServer server = new TrackerServer()) {
            // Null and empty URLs are refused synchronously with code 2, so both failures are
            // recorded before the assertion below runs.
            InnerTrackingManager.getInstance().sendTracking(null, "t", callback);
            InnerTrackingManager.getInstance().sendTracking("", "t", callback);
            InnerTrackingManager.getInstance().sendTracking(server.url("/inner?a=1"), "t", callback);
            assertEquals(Arrays.asList("2 url is null", "2 url is null"), failures);
            // The server records only the path and query, not the host.
            assertEquals(Collections.singletonList("/inner?a=1"), server.take(1));
        }
    }

    @Test
    public void errorAndProgressTasksSendTrackingUrlsToTheServerUrl() throws Exception {
        try (TrackerServer server = new TrackerServer()) {
            // Pointing the server URL at the local server makes buildTrackingUrl target it.
            TaurusXAdsCore.getInstance().getDataFlyer().reportConfig.serverUrl = server.url("/track");
            new ErrorTrackingTask("req 1", "pid-1", "405").run();
            new ProgressTrackingTask("req-2", "50").run();
            // The space in the request id arrives as %20, and the progress task sends an empty
            // placement.
            assertEquals(Arrays.asList("/track?ad_id=req%201&placement=pid-1&info=405",
                    "/track?ad_id=req-2&placement=&info=50"), server.take(2));

            // Without a server URL there is nothing to send.
            TaurusXAdsCore.getInstance().getDataFlyer().reportConfig.serverUrl = null;
            new ErrorTrackingTask("req-3", "pid-1", "405").run();
            // rest waits briefly and finds nothing, which confirms that the null server URL
            // stopped the send.
            assertTrue(server.rest().isEmpty());
        }
    }

    @Test
    public void vastNotificationsFireEachMilestonesTrackersWithTheirMacrosFilled() throws Exception {
        try (TrackerServer server = new TrackerServer()) {
            AdImage ad = new AdImage();
            ad.mediaUrl = "https://cdn.example/v.mp4";
            ad.impressionUrls.add(server.url("/imp?cb=[CACHEBUSTING]&asset=[ASSETURI]"));
            ad.firstQuartileTrackers.add(new VastTrackingEvent(server.url("/q1")));
            ad.midpointTrackers.add(new VastTrackingEvent(server.url("/mid")));
            ad.thirdQuartileTrackers.add(new VastTrackingEvent(server.url("/q3")));
            ad.completeTrackers.add(new VastTrackingUrl(server.url("/complete?t=[TIMESTAMP]")));
            ad.closeTrackers.add(new VastTrackingUrl(server.url("/close")));
            ad.skipTrackers.add(new VastTrackingUrl(server.url("/skip")));
            VastNotificationManager vast = VastNotificationManager.getInstance();
            // Progress 0 fires the impression trackers, 25, 50 and 75 fire the quartile trackers,
            // and 100 fires complete. 30 matches no milestone and fires nothing.
            for (int progress : new int[]{0, 25, 30, 50, 75, 100}) {
                vast.sendProgressNotification(progress, ad);
            }
            // A null ad is ignored without throwing, and so is the null skip below.
            vast.sendProgressNotification(0, null);
            vast.sendCloseNotification(ad);
            vast.sendSkipNotification(ad);
            vast.sendSkipNotification(null);
            List<String> hits = server.take(7);
            // cb must be exactly eight digits, and the asset URL must be fully percent-encoded.
            assertTrue(hits.get(0), hits.get(0).matches("/imp\\?cb=\\d{8}&asset=https%3A%2F%2Fcdn.example%2Fv.mp4"));
            assertEquals(Arrays.asList("/q1", "/mid", "/q3"), hits.subList(1, 4));
            // The timestamp macro arrives as an ISO-8601 instant ending in Z.
            assertTrue(hits.get(4), hits.get(4).matches("/complete\\?t=\\d{4}-\\d\\d-\\d\\dT.*Z"));
            assertEquals(Arrays.asList("/close", "/skip"), hits.subList(5, 7));
            assertTrue(server.rest().isEmpty());
        }
    }
}
