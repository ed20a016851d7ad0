/*
 * Sends tracking requests and records SDK events. sendUrl queues a GET on one shared background
 * thread and reports the status through an EventCallback. trackEvent builds an event JSON and
 * passes it straight to the core's data flyer on the caller's thread, with no network wait. The
 * only state the class holds is that single-thread executor, which only sendUrl uses.
 */
package sdk.core.impl.service.event;

import android.content.Context;

import app.ad.response.BidResponse;

import com.taurusx.tax.core.TaurusXAdsCore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {

    /**
     * One worker runs the sends one at a time in the order they were submitted, so URLs queued
     * together reach the server in that order.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    /** The callback of a tracked event. */
    public interface TrackCallback extends EventCallback {
    }

    /** Sends the URL by HTTP GET off the main thread and answers through the callback. */
    public static void sendUrl(Context context, String url, String type, EventCallback callback) {
        sender.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // The type goes out as a request header. HttpURLConnection defaults to GET, and
                // getResponseCode is what performs the request.
                connection.setRequestProperty("X-Tracking-Type", type);
                int code = connection.getResponseCode();
                // Only a 2xx status counts as success. For example, a 404 calls onFailure(404,
                // reason phrase).
                if (code >= 200 && code < 300) {
                    try (InputStream in = connection.getInputStream()) {
                        // The whole body is read and decoded as UTF-8 before the callback runs,
                        // and the callback runs on the sender thread, not the main thread.
                        callback.onSuccess(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                } else {
                    callback.onFailure(code, connection.getResponseMessage());
                }
                connection.disconnect();
            } catch (Exception e) {
                // Any exception, such as a malformed URL or a refused connection, reaches the
                // callback as code -1 with the exception's text.
                callback.onFailure(-1, String.valueOf(e));
            }
        });
    }

    /**
     * Hands the event, with its id, value and ext's fields, to the core's data flyer, as
     * EventReporter does, then tells the callback when there is one.
     */
    public static void trackEvent(Context context, String id, String event, long value, BidResponse.BidConfig config,
                                  JSONObject ext, TrackCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("event_name", event);
            json.put("event_time", System.currentTimeMillis());
            json.put("request", id);
            json.put("value", value);
            // ext's keys are copied after the fixed fields, so a key such as event_name in ext
            // overwrites the value set above. A null ext throws NullPointerException.
            for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                String key = keys.next();
                json.put(key, ext.opt(key));
            }
        } catch (JSONException e) {
            // Rethrowing unchecked keeps JSONException out of the signature. put fails only in
            // cases such as a non-finite number coming from ext.
            throw new RuntimeException(e);
        }
        // Tracking is synchronous. The callback then receives the event name rather than any
        // server response.
        TaurusXAdsCore.getInstance().getDataFlyer().track(json);
        if (callback != null) {
            callback.onSuccess(event);
        }
    }
}
