/*
 * Builds one JSON tracking event per call and hands it to the core SDK's data tracker. Each event
 * carries the event name, the current wall-clock time, the placement id and the request id held on
 * the instance. Every report method first calls isBlocked and returns without sending when the
 * name is on the remote-config blocked list. A JSONException while building a payload is rethrown
 * as a RuntimeException, so the caller sees the failure rather than a silent drop.
 */
package app.ad.report;

import app.remoteconfig.RemoteConfig;

import com.taurusx.tax.core.TaurusXAdsCore;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {

    /**
     * Public and mutable, and read at send time, so changing it retags every later event from this
     * reporter.
     */
    public String placementId;
    public String requestId;

    /**
     * Draws a fresh random UUID, so a reporter built this way groups its events under its own
     * request id.
     */
    public EventReporter(String pid) {
        this.placementId = pid;
        this.requestId = UUID.randomUUID().toString();
    }

    /**
     * Reuses a request id from the caller, so events from separate reporters can share one id.
     */
    public EventReporter(String pid, String requestId) {
        this.placementId = pid;
        this.requestId = requestId;
    }

    public void reportRequest() {
        if (isBlocked("1004")) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_name", "1004");
            jsonObject.put("event_time", System.currentTimeMillis());
            jsonObject.put("pid", placementId);
            jsonObject.put("request", requestId);
            TaurusXAdsCore.getInstance().getDataFlyer().track(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void reportTouch(float x, float y) {
        if (isBlocked("1006")) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_name", "1006");
            jsonObject.put("event_time", System.currentTimeMillis());
            jsonObject.put("pid", placementId);
            jsonObject.put("request", requestId);
            // x and y are widened to double; a NaN or infinite coordinate makes put throw
            // JSONException, which surfaces as a RuntimeException.
            jsonObject.put("x", x);
            jsonObject.put("y", y);
            TaurusXAdsCore.getInstance().getDataFlyer().track(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void reportError(int errorCode) {
        if (isBlocked("1005")) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_name", "1005");
            jsonObject.put("event_time", System.currentTimeMillis());
            jsonObject.put("pid", placementId);
            jsonObject.put("request", requestId);
            jsonObject.put("errorCode", errorCode);
            TaurusXAdsCore.getInstance().getDataFlyer().track(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void reportLoaded(long requestStart) {
        if (isBlocked("1007")) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_name", "1007");
            // requestStart must come from System.currentTimeMillis, so a start of 1000 and a clock
            // of 1350 gives 350. The clock is read again for event_time, so the two readings can
            // differ slightly.
            jsonObject.put("loaded_Time", System.currentTimeMillis() - requestStart);
            jsonObject.put("event_time", System.currentTimeMillis());
            jsonObject.put("pid", placementId);
            jsonObject.put("request", requestId);
            TaurusXAdsCore.getInstance().getDataFlyer().track(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The event name comes from the caller, so the blocked check applies to whatever is passed. A
     * null name throws NullPointerException in isBlocked once the list has entries.
     */
    public void reportDownload(String event, int errorCode, String msg, long requestStart) {
        if (isBlocked(event)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_name", event);
            jsonObject.put("event_time", System.currentTimeMillis());
            jsonObject.put("pid", placementId);
            jsonObject.put("request", requestId);
            jsonObject.put("msg", msg);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("downloadTime", System.currentTimeMillis() - requestStart);
            TaurusXAdsCore.getInstance().getDataFlyer().track(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    // Events listed in the remote config are not reported.
    public final boolean isBlocked(String event) {
        // Matching ignores case, and an empty list never blocks. A JSONException from reading an
        // entry is rethrown, so the report call fails before anything is sent.
        JSONArray skipEvents = RemoteConfig.getBlockedEvents();
        for (int i = 0; i < skipEvents.length(); i++) {
            boolean equalsEvent;
            try {
                equalsEvent = event.equalsIgnoreCase(skipEvents.getString(i));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            if (equalsEvent) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends only the four shared fields, with no extra payload.
     */
    public void reportEvent(String event) {
        if (isBlocked(event)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_name", event);
            jsonObject.put("event_time", System.currentTimeMillis());
            jsonObject.put("pid", placementId);
            jsonObject.put("request", requestId);
            TaurusXAdsCore.getInstance().getDataFlyer().track(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
