/*
 * Creates the activity's ad session through AdHelper.createAdSession. It picks VIDEO for a
 * non-HTML ad that has a VAST media URL, NATIVE_DISPLAY for other non-HTML ads and HTML_DISPLAY
 * for HTML ads. The session and the objects built from it are stored on the activity, the video or
 * HTML container is passed to the session, and friendly obstructions are added through the
 * activity. Any Throwable is logged as a setup failure, and fields assigned before it stay as they
 * are.
 */
package ad.video;

import android.text.TextUtils;
import android.util.Log;

import sdk.core.impl.util.common.AdHelper;

import com.taurusx.tax.api.TaurusXAds;
import com.taurusx.tax.td.adx.sdk.ui.TaxVideoActivity;

import e.h.a.a.a.c.a_2;
import e.h.a.a.a.c.b_2;
import e.h.a.a.a.c.f_2;
import e.h.a.a.a.c.p.c_2;
import e.h.a.a.a.c.p.d_2;

public class VideoSessionSetupTask implements Runnable {
    public final TaxVideoActivity activity;

    public VideoSessionSetupTask(TaxVideoActivity activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        boolean isVideo = false;
        try {
            if (!activity.isHtml) {
                // isVideo needs a VAST ad whose mediaUrl is non-empty; a null vastAd gives false
                // and a NATIVE_DISPLAY session.
                isVideo = activity.vastAd != null && !TextUtils.isEmpty(activity.vastAd.mediaUrl);
                activity.adSession = AdHelper.createAdSession(TaurusXAds.getContext(), null, isVideo ? f_2.VIDEO : f_2.NATIVE_DISPLAY, false);
                // A null session skips every later step, so adEvents and mediaEvents keep whatever
                // values they had before.
                if (activity.adSession != null) {
                    activity.adEvents = a_2.a(activity.adSession);
                    activity.mediaEvents = e.h.a.a.a.c.p.b_2.e(activity.adSession);
                    // Only a video session with a media view hands the session and media events to
                    // that view.
                    if (isVideo && activity.mediaView != null) {
                        activity.mediaView.setOmSession(activity.adSession, activity.mediaEvents);
                    }
                    activity.adSession.d(activity.videoContainer);
                    TaxVideoActivity.addFriendlyObstructions(activity);
                    activity.adSession.f();
                    if (activity.adEvents != null) {
                        if (isVideo) {
                            // For video, the value passed in is built from rewardTime converted to
                            // milliseconds, so 15 becomes 15000.
                            activity.adEvents.d(d_2.c(activity.rewardTime * 1000, true, c_2.STANDALONE));
                        } else {
                            activity.adEvents.c();
                        }
                    }
                }
            } else {
                // The HTML branch passes htmlContainer to the session before adEvents is created,
                // the reverse of the non-HTML order, and it never sets mediaEvents.
                b_2 omAdSession = AdHelper.createAdSession(TaurusXAds.getContext(), null, f_2.HTML_DISPLAY, false);
                activity.adSession = omAdSession;
                if (omAdSession != null) {
                    activity.adSession.d(activity.htmlContainer);
                    activity.adEvents = a_2.a(activity.adSession);
                    TaxVideoActivity.addFriendlyObstructions(activity);
                    activity.adSession.f();
                    if (activity.adEvents != null) {
                        activity.adEvents.c();
                    }
                }
            }
        } catch (Throwable th) {
            Log.d("InnerSDK", "setupAdSession failed", th);
        }
    }
}
