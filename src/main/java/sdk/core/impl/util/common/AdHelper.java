/*
 * Static helpers the ad code calls: logging, building and firing tracking URLs, softening an
 * end-card frame, reading the bill rule, and decrypting Base64 text. fireTrackingUrl fills macros
 * from TrackingParams and hands the result to EventTracker.sendUrl, which does the network work on
 * its own thread. buildTrackingUrl reads the server URL from the core's data flyer on every call,
 * so a change to reportConfig.serverUrl takes effect immediately.
 */
package sdk.core.impl.util.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import app.ad.response.BidResponse;
import sdk.core.impl.adx.vast.TrackingParams;
import sdk.core.impl.service.event.EventCallback;
import sdk.core.impl.service.event.EventTracker;

import com.taurusx.tax.api.TaurusXAds;
import com.taurusx.tax.core.TaurusXAdsCore;

import e.h.a.a.a.c.b_2;
import e.h.a.a.a.c.f_2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AdHelper {

    /**
     * A shared do-nothing callback: fired VAST trackers report nothing back, so both success and
     * failure are ignored.
     */
    private static final EventCallback NO_ANSWER = new EventCallback() {
    };

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The SDK's server URL (the data flyer's ReportConfig.serverUrl) with the three values as query
     * parameters; null when there is no server URL.
     */
    public static String buildTrackingUrl(String adId, String placement, String info) {
        String serverUrl = TaurusXAdsCore.getInstance().getDataFlyer().reportConfig.serverUrl;
        // A null or empty server URL means no request at all; TrackingTest confirms that nothing
        // reaches the server then.
        if (TextUtils.isEmpty(serverUrl)) {
            return null;
        }
        // Uri.Builder percent-encodes each value, so ad_id "req 1" becomes ad_id=req%201.
        return Uri.parse(serverUrl).buildUpon()
                .appendQueryParameter("ad_id", adId)
                .appendQueryParameter("placement", placement)
                .appendQueryParameter("info", info)
                .build().toString();
    }

    /** Fills the URL's VAST macros from the params and sends it. */
    public static void fireTrackingUrl(String url, TrackingParams params) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // [TIMESTAMP] becomes the ISO-8601 instant of params.timestamp, encoded so its colons turn
        // into %3A. [CACHEBUSTING] is the eight-digit number as it is. [ASSETURI] is the media URL
        // encoded so its colons and slashes become %3A and %2F, and a null asset becomes the text
        // null. Each replace covers every occurrence, and a URL without macros passes through
        // unchanged.
        String filled = url.replace("[TIMESTAMP]", Uri.encode(Instant.ofEpochMilli(params.timestamp).toString()))
                .replace("[CACHEBUSTING]", String.valueOf(params.cacheBusting))
                .replace("[ASSETURI]", Uri.encode(String.valueOf(params.assetUri)));
        // The send is queued and this returns at once; fired URLs are sent in call order because
        // the sender runs one task at a time.
        EventTracker.sendUrl(TaurusXAds.getContext(), filled, "vast", NO_ANSWER);
    }

    /** The end card's background: the frame softened by scaling it down and up again. */
    public static Bitmap processBitmap(Context context, Bitmap bitmap) {
        // Dividing by 8 shrinks each side to an eighth, with a minimum of 1 pixel: a 16 x 16 frame
        // becomes 2 x 2, and a 5-pixel-wide frame becomes 1 wide.
        int width = Math.max(1, bitmap.getWidth() / 8);
        int height = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // Scaling back up with filtering spreads those few pixels across the original size, which
        // is what blurs the result.
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /** A measurement session for the ad; the last argument is not used. */
    public static b_2 createAdSession(Context context, WebView webView, f_2 creativeType, boolean flag) {
        return b_2.create(creativeType, webView);
    }

    /** Seconds the ad must be shown for a valid impression: the bill rule's show duration. */
    public static int getValidCount(BidResponse.BidConfig config) {
        // This reads a value BidResponse has already converted: a show_duration_ms of 2500 becomes
        // 2 seconds. A null config or bill rule throws.
        return config.billRule.showDurationSec;
    }

    /** AES (key: the MD5 of the key text) of the Base64 text, as UTF-8. */
    public static String decrypt(String key, String text) throws Exception {
        // MD5 always yields 16 bytes, so the cipher key is AES-128 whatever the length of the key
        // text.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        // The text is Base64-decoded first, then deciphered and its padding stripped. A wrong key
        // or damaged text fails in doFinal with an exception the caller must handle.
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
