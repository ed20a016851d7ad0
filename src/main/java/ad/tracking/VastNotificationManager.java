/*
 * Fires the VAST tracking URLs held by one AdImage. A playback progress of 0 fires the impression
 * URLs, 25, 50 and 75 fire the matching quartile trackers, and 100 fires the complete trackers,
 * while close and skip each fire their own list. Every URL goes to AdHelper.fireTrackingUrl with
 * TrackingParams built from the same ad. The only state is the lazily created shared instance, so
 * callers decide when and how often each notification fires.
 */
package ad.tracking;

import android.util.Log;

import sdk.core.impl.util.common.AdHelper;
import sdk.core.impl.adx.vast.AdImage;
import sdk.core.impl.adx.vast.TrackingParams;
import sdk.core.impl.adx.vast.VastTrackingEvent;
import sdk.core.impl.adx.vast.VastTrackingUrl;

import java.util.ArrayList;
import java.util.List;

public class VastNotificationManager {
    public static VastNotificationManager instance;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static VastNotificationManager getInstance() {
        if (instance == null) {
            instance = new VastNotificationManager();
        }
        return instance;
    }

    /**
     * progress must match exactly: only 0, 25, 50, 75 and 100 fire anything, so a value such as 30
     * only logs and returns. A null vastAd also returns, after the log line.
     */
    public void sendProgressNotification(int progress, AdImage vastAd) {
        Log.i("InnerVastNotification", "sendProgressNotification = " + progress);
        if (vastAd == null) {
            return;
        }
        int i;
        if (progress == 0) {
            // Each tracker list is copied into a new ArrayList before the loop, so the loop walks
            // that copy rather than the ad's own list.
            List<String> impressions = new ArrayList<>(vastAd.impressionUrls);
            if (impressions.size() > 0) {
                for (i = 0; i < impressions.size(); i++) {
                    Log.i("InnerVastNotification", "sendProgressNotification start i = " + i + " url = " + impressions.get(i));
                    AdHelper.fireTrackingUrl((String) impressions.get(i), TrackingParams.from(vastAd));
                }
            }
            return;
        } else if (progress == 25) {
            // Quartile trackers are VastTrackingEvent objects, so the URL is read from their url
            // field before firing.
            List<VastTrackingEvent> progressEvents = new ArrayList<>(vastAd.firstQuartileTrackers);
            for (i = 0; i < progressEvents.size(); i++) {
                Log.i("InnerVastNotification", "sendProgressNotification 25 i = " + i + " url = " + progressEvents.get(i).url);
                AdHelper.fireTrackingUrl(progressEvents.get(i).url, TrackingParams.from(vastAd));
            }
            return;
        } else if (progress == 50) {
            List<VastTrackingEvent> progressEvents = new ArrayList<>(vastAd.midpointTrackers);
            for (i = 0; i < progressEvents.size(); i++) {
                Log.i("InnerVastNotification", "sendProgressNotification 50 i = " + i + " url = " + progressEvents.get(i).url);
                AdHelper.fireTrackingUrl(progressEvents.get(i).url, TrackingParams.from(vastAd));
            }
            return;
        } else if (progress == 75) {
            List<VastTrackingEvent> progressEvents = new ArrayList<>(vastAd.thirdQuartileTrackers);
            for (i = 0; i < progressEvents.size(); i++) {
                Log.i("InnerVastNotification", "sendProgressNotification 75 i = " + i + " url = " + progressEvents.get(i).url);
                AdHelper.fireTrackingUrl(progressEvents.get(i).url, TrackingParams.from(vastAd));
            }
            return;
        } else if (progress == 100) {
            // Complete trackers are VastTrackingUrl objects, the same type that the close and skip
            // lists use.
            List<VastTrackingUrl> progressEvents = new ArrayList<>(vastAd.completeTrackers);
            for (i = 0; i < progressEvents.size(); i++) {
                Log.i("InnerVastNotification", "sendProgressNotification complete i = " + i + " url = " + progressEvents.get(i).url);
                AdHelper.fireTrackingUrl(progressEvents.get(i).url, TrackingParams.from(vastAd));
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Close has no progress gate: every URL in closeTrackers is fired on each call, so calling it
     * twice sends each URL twice.
     */
    public void sendCloseNotification(AdImage vastAd) {
        if (vastAd == null) {
            return;
        }
        List<VastTrackingUrl> closes = new ArrayList<>(vastAd.closeTrackers);
        for (int i = 0; i < closes.size(); i++) {
            Log.i("InnerVastNotification", "sendCloseNotification close i = " + i + " url = " + closes.get(i).url);
            AdHelper.fireTrackingUrl(closes.get(i).url, TrackingParams.from(vastAd));
        }
    }

    /**
     * Skip works the same way as close, but fires the skipTrackers list.
     */
    public void sendSkipNotification(AdImage vastAd) {
        if (vastAd == null) {
            return;
        }
        List<VastTrackingUrl> skippedUrls = new ArrayList<>(vastAd.skipTrackers);
        for (int i = 0; i < skippedUrls.size(); i++) {
            Log.i("InnerVastNotification", "sendSkipNotification skip i = " + i + " url = " + skippedUrls.get(i).url);
            AdHelper.fireTrackingUrl(skippedUrls.get(i).url, TrackingParams.from(vastAd));
        }
    }
}
