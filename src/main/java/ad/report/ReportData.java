/*
 * Gathers one ad event's device, network, auction and lifecycle values in a ReportInfo, copies
 * them into a ReportData, and turns that into a flat JSONObject through toJson. ReportInfo's field
 * initializers fill model, brand and OS version from android.os.Build, and its constructor builds
 * the prefix. Callers set the remaining fields before passing the object to the ReportData
 * constructor. toJson writes each field under a key returned by StringDecoder.decode, with its own
 * skip or default rule per field. It then merges extras into the top level last, so extras keys
 * replace earlier entries with the same name.
 */
package ad.report;

import android.os.Build;
import android.text.TextUtils;

import com.taurusx.tax.utils.TaurusXHelper;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.StringDecoder;

/**
 * Report data object, serialized by {@link #toJson()}.
 */
public class ReportData {
    // Basic Identifiers
    public String prefix;
    public String bundleId;
    public String deviceId;
    public String countryCode;

    // Device info
    public String model;
    public String brand;
    /**
     * The constructor overwrites these -1 values with ReportInfo's screen fields, whose default is
     * 0. toJson leaves out any of the three that is not above 0.
     */
    public int screenWidth = -1;
    public int screenHeight = -1;
    public int screenDensity = -1;

    // Network info
    public String connectionType;

    // Geographic
    public String language;
    public String timezone;

    // Battery info
    public float batteryLevel;
    public float batteryTemp;

    // System info
    public int osType;
    public String osVersion;
    public String userAgent;
    public String ipAddress;

    // Ad info
    public int adType = 1;
    public int status = 0;
    public String adUnitId;
    public int errorCode;
    public String placementId;

    // Tracking
    public String requestId;
    public String sessionId;
    public String trackingToken;

    // Creative & Campaign
    public String creativeId;
    public String campaignId;
    public String advertiserId;

    // Auction & Bidding
    public String auctionId;
    public String dspName;
    public float ecpm;
    /**
     * Merged key by key into the report's top level after all named fields, so a key here that
     * matches a built-in key replaces that entry.
     */
    public JSONObject extras;

    // Performance
    public int retryCount;
    public int showCount;
    public int clickCount;
    public int ttl;

    // Session & Context
    public String sceneTag;
    public long startTime;
    public long endTime;

    // Additional
    public int adWidth;
    public int adHeight;
    public int priority;
    public int weight;
    public int rank;

    // Status flags
    public int loadState;
    public int showState;
    public int clickState;
    public int closeState;
    public int rewardState;

    /**
     * Written only when non-null and holding at least one element.
     */
    public JSONArray impressionLog;
    public String errorMessage;

    /**
     * Copies every ReportInfo field one to one, with no checks or defaults. extras and
     * impressionLog are plain reference assignments, so later changes to those JSON objects
     * through the ReportInfo show up in toJson output. A null info throws NullPointerException on
     * the first field read.
     */
    public ReportData(ReportInfo info) {
        this.prefix = info.prefix;
        this.bundleId = info.bundleId;
        this.deviceId = info.deviceId;
        this.countryCode = info.countryCode;

        this.model = info.model;
        this.brand = info.brand;
        this.screenWidth = info.screenWidth;
        this.screenHeight = info.screenHeight;
        this.screenDensity = info.screenDensity;

        this.connectionType = info.connectionType;

        this.language = info.language;
        this.timezone = info.timezone;

        this.batteryLevel = info.batteryLevel;
        this.batteryTemp = info.batteryTemp;

        this.osType = info.osType;
        this.osVersion = info.osVersion;
        this.userAgent = info.userAgent;
        this.ipAddress = info.ipAddress;

        this.adType = info.adType;
        this.status = info.status;
        this.adUnitId = info.adUnitId;
        this.errorCode = info.errorCode;
        this.placementId = info.placementId;

        this.requestId = info.requestId;
        this.sessionId = info.sessionId;
        this.trackingToken = info.trackingToken;

        this.creativeId = info.creativeId;
        this.campaignId = info.campaignId;
        this.advertiserId = info.advertiserId;

        this.auctionId = info.auctionId;
        this.dspName = info.dspName;
        this.ecpm = info.ecpm;
        this.extras = info.extras;

        this.retryCount = info.retryCount;
        this.showCount = info.showCount;
        this.clickCount = info.clickCount;
        this.ttl = info.ttl;

        this.sceneTag = info.sceneTag;
        this.startTime = info.startTime;
        this.endTime = info.endTime;

        this.adWidth = info.adWidth;
        this.adHeight = info.adHeight;
        this.priority = info.priority;
        this.weight = info.weight;
        this.rank = info.rank;

        this.loadState = info.loadState;
        this.showState = info.showState;
        this.clickState = info.clickState;
        this.closeState = info.closeState;
        this.rewardState = info.rewardState;

        this.impressionLog = info.impressionLog;
        this.errorMessage = info.errorMessage;
    }

    /**
     * Builds a new JSONObject on each call and never passes a JSONException to the caller, because
     * each try block catches its own failure and loses only the entries in that block. Null
     * strings are skipped, and so are empty ones for the IDs checked with TextUtils.isEmpty.
     * Numbers are skipped when they equal their sentinel. adUnitId, placementId, errorCode, ecpm
     * and the values in the long block near the end are always attempted.
     */
    public JSONObject toJson() {
        JSONObject instance = new JSONObject();
        try {
            if (prefix != null) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), prefix);
            }
        } catch (JSONException e) {
        }

        try {
            if (bundleId != null) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), bundleId);
            }
        } catch (JSONException e) {
        }

        try {
            if (deviceId != null) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceId);
            }
        } catch (JSONException e) {
        }

        try {
            if (countryCode != null) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), countryCode);
            }
        } catch (JSONException e) {
        }

        try {
            if (connectionType != null) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), connectionType);
            }
        } catch (JSONException e) {
        }

        try {
            if (model != null) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), model);
            }
        } catch (JSONException e) {
        }

        try {
            if (brand != null) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), brand);
            }
        } catch (JSONException e) {
        }

        // One try covers all three screen values. A value must be strictly positive to be written:
        // a width of 1080 is kept, while 0 or -1 leaves the key out.
        try {
            if (screenWidth > 0) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), screenWidth);
            }
            if (screenHeight > 0) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), screenHeight);
            }
            if (screenDensity > 0) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), screenDensity);
            }
        } catch (JSONException e) {
        }

        try {
            if (language != null) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), language);
            }
        } catch (JSONException e) {
        }

        try {
            if (timezone != null) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), timezone);
            }
        } catch (JSONException e) {
        }

        // The float is compared with 0, so 0.0f is left out but a small reading such as 0.01f is
        // written. JSONObject.put throws for NaN or infinite numbers, and this catch swallows
        // that.
        try {
            if (batteryLevel != 0) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), batteryLevel);
            }
        } catch (JSONException e) {
        }

        try {
            if (batteryTemp != 0) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), batteryTemp);
            }
        } catch (JSONException e) {
        }

        // A status of 0, the default in both classes, fails this check and is not written here.
        try {
            if (status != 0) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), status);
            }
        } catch (JSONException e) {
        }

        // ReportInfo defaults this to 2, so it is written unless a caller sets it to 0.
        try {
            if (osType != 0) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), osType);
            }
        } catch (JSONException e) {
        }

        try {
            if (osVersion != null) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), osVersion);
            }
        } catch (JSONException e) {
        }

        try {
            if (userAgent != null) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userAgent);
            }
        } catch (JSONException e) {
        }

        try {
            if (ipAddress != null) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ipAddress);
            }
        } catch (JSONException e) {
        }

        // -1 is the sentinel that suppresses adType. ReportInfo's default of 0 passes the check,
        // so an ad type is written unless it was set to -1.
        try {
            if (adType != -1) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adType);
            }
            if (status != -1) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), status);
            }
        } catch (JSONException e) {
        }

        // Unlike the later IDs, a null or empty adUnitId is written as an empty string, so this
        // key is present whenever the put succeeds.
        try {
            if (!TextUtils.isEmpty(adUnitId)) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adUnitId);
            } else {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            }
        } catch (JSONException e) {
        }

        // Both branches write the key, so the entry appears for every errorCode: 0 is written as
        // 0, and -1 as -1.
        try {
            if (errorCode != -1) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), errorCode);
            } else {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            }
        } catch (JSONException e) {
        }

        // Same rule as adUnitId: a null or empty placementId becomes an empty string, not a
        // missing key.
        try {
            if (!TextUtils.isEmpty(placementId)) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), placementId);
            } else {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            }
        } catch (JSONException e) {
        }

        // TextUtils.isEmpty treats null and empty alike, so from here on an empty ID leaves its
        // key out instead of writing an empty string.
        try {
            if (!TextUtils.isEmpty(requestId)) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestId);
            }
        } catch (JSONException e) {
        }

        try {
            if (!TextUtils.isEmpty(sessionId)) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sessionId);
            }
        } catch (JSONException e) {
        }

        try {
            if (!TextUtils.isEmpty(trackingToken)) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), trackingToken);
            }
        } catch (JSONException e) {
        }

        try {
            if (!TextUtils.isEmpty(creativeId)) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), creativeId);
            }
        } catch (JSONException e) {
        }

        try {
            if (!TextUtils.isEmpty(campaignId)) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), campaignId);
            }
        } catch (JSONException e) {
        }

        try {
            if (!TextUtils.isEmpty(advertiserId)) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), advertiserId);
            }
        } catch (JSONException e) {
        }

        try {
            if (!TextUtils.isEmpty(auctionId)) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), auctionId);
            }
        } catch (JSONException e) {
        }

        try {
            if (!TextUtils.isEmpty(dspName)) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), dspName);
            }
        } catch (JSONException e) {
        }

        // ecpm has no sentinel and is written even at 0. The float is widened to double, so a NaN
        // or infinite value makes put throw and the key is dropped.
        try {
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ecpm);
        } catch (JSONException e) {
        }

        // A single try covers all of these puts, so one JSONException skips the rest of the block,
        // including errorMessage and impressionLog. The int and long puts fail only for a null
        // key. Android's JSONObject.put removes the mapping when the value is null, so a null
        // sceneTag or errorMessage leaves its key absent.
        try {
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), retryCount);
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), showCount);
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), clickCount);
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ttl);
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sceneTag);
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), startTime);
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), endTime);
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adWidth);
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adHeight);
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), priority);
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), weight);
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), rank);
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), loadState);
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), showState);
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), clickState);
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), closeState);
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), rewardState);
            instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), errorMessage);
            // An empty log array is treated like a missing one and left out.
            if (impressionLog != null && impressionLog.length() > 0) {
                instance.put(StringDecoder.decode(new byte[]{}, new byte[]{}), impressionLog);
            }
        } catch (JSONException e) {
        }

        // Extra entries are merged into the top level of the report
        try {
            // Copies each value with opt in the order extras.keys() yields them, overwriting any
            // entry written above under the same key. The catch takes any Exception, so a failure
            // part-way keeps the keys already copied.
            if (extras != null && extras.length() > 0) {
                Iterator<String> keys = extras.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        instance.put(key, extras.opt(key));
                    }
                }
            }

        } catch (Exception e) {
        }

        // Returned even when every put failed, so callers may get an empty object but never null.
        return instance;
    }

    /**
     * Holds the values copied into a {@link ReportData}.
     */
    public static class ReportInfo {
        /**
         * Assigned only by the constructor below; toJson writes it whenever it is non-null.
         */
        public String prefix;

        public String bundleId;
        public String deviceId;
        public String countryCode;
        /**
         * Read from android.os.Build when the object is created, so model, brand and osVersion
         * describe the running device unless the caller overwrites them.
         */
        public String model = Build.MODEL;
        public String brand = Build.BRAND;
        public int screenWidth;
        public int screenHeight;
        public int screenDensity;
        public String connectionType;
        public String language;
        public String timezone;
        public float batteryLevel;
        public float batteryTemp;
        /**
         * The nonzero default passes toJson's != 0 check, so this is reported without any caller
         * action.
         */
        public int osType = 2;
        public String osVersion = Build.VERSION.RELEASE;
        public String userAgent;
        public String ipAddress;

        /**
         * Defaults to 0, which passes toJson's != -1 check, so an ad type is reported unless set
         * to -1.
         */
        public int adType;
        public int status = 0;
        public String adUnitId;
        /**
         * Defaults to 0, and toJson writes it whatever its value.
         */
        public int errorCode;
        public String placementId;
        public String requestId;
        public String sessionId;
        public String trackingToken;
        public String creativeId;
        public String campaignId;
        public String advertiserId;
        public String auctionId;
        public String dspName;
        public float ecpm;
        /**
         * Null by default; toJson merges it only when it holds at least one key.
         */
        public JSONObject extras;
        public int retryCount;
        public int showCount;
        public int clickCount;
        public int ttl;
        public String sceneTag;
        /**
         * startTime and endTime are written as longs at any value, including the default 0.
         */
        public long startTime;
        public long endTime;
        public int adWidth;
        public int adHeight;
        public int priority;
        public int weight;
        public int rank;
        public int loadState;
        public int showState;
        public int clickState;
        public int closeState;
        public int rewardState;

        public JSONArray impressionLog;
        public String errorMessage;

        /**
         * The decoded base string is always present in prefix, and TaurusXHelper.isDebugMode() is
         * checked once here, at construction. Later changes to debug mode do not alter an existing
         * instance. All other fields keep their initializers until the caller assigns them.
         */
        public ReportInfo() {
            // In debug mode the prefix gets an extra suffix
            prefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + (TaurusXHelper.isDebugMode() ? StringDecoder.decode(new byte[]{}, new byte[]{}) : "");
        }

        /**
         * These static accessors each read one field of the given instance and throw
         * NullPointerException when reportInfo is null.
         */
        public static String getPrefix(ReportInfo reportInfo) {
            return reportInfo.prefix;
        }

        public static String getBundleId(ReportInfo reportInfo) {
            return reportInfo.bundleId;
        }

        public static String getLanguage(ReportInfo reportInfo) {
            return reportInfo.language;
        }

        public static String getTimezone(ReportInfo reportInfo) {
            return reportInfo.timezone;
        }

        public static float getBatteryLevel(ReportInfo reportInfo) {
            return reportInfo.batteryLevel;
        }

        public static float getBatteryTemp(ReportInfo reportInfo) {
            return reportInfo.batteryTemp;
        }

        public static int getOsType(ReportInfo reportInfo) {
            return reportInfo.osType;
        }

        public static String getOsVersion(ReportInfo reportInfo) {
            return reportInfo.osVersion;
        }

        public static String getUserAgent(ReportInfo reportInfo) {
            return reportInfo.userAgent;
        }

        public static String getIpAddress(ReportInfo reportInfo) {
            return reportInfo.ipAddress;
        }

        public static int getAdType(ReportInfo reportInfo) {
            return reportInfo.adType;
        }

        public static int getStatus(ReportInfo reportInfo) {
            return reportInfo.status;
        }

        public static String getDeviceId(ReportInfo reportInfo) {
            return reportInfo.deviceId;
        }

        public static String getAdUnitId(ReportInfo reportInfo) {
            return reportInfo.adUnitId;
        }

        public static int getErrorCode(ReportInfo reportInfo) {
            return reportInfo.errorCode;
        }

        public static String getPlacementId(ReportInfo reportInfo) {
            return reportInfo.placementId;
        }

        public static String getRequestId(ReportInfo reportInfo) {
            return reportInfo.requestId;
        }

        public static String getSessionId(ReportInfo reportInfo) {
            return reportInfo.sessionId;
        }

        public static String getTrackingToken(ReportInfo reportInfo) {
            return reportInfo.trackingToken;
        }

        public static String getCreativeId(ReportInfo reportInfo) {
            return reportInfo.creativeId;
        }

        public static String getCampaignId(ReportInfo reportInfo) {
            return reportInfo.campaignId;
        }

        public static String getAdvertiserId(ReportInfo reportInfo) {
            return reportInfo.advertiserId;
        }

        public static String getAuctionId(ReportInfo reportInfo) {
            return reportInfo.auctionId;
        }

        public static String getCountryCode(ReportInfo reportInfo) {
            return reportInfo.countryCode;
        }

        public static String getDspName(ReportInfo reportInfo) {
            return reportInfo.dspName;
        }

        public static float getEcpm(ReportInfo reportInfo) {
            return reportInfo.ecpm;
        }

        /**
         * Returns the same JSONObject the ReportData constructor shares, so changes made through
         * it affect later toJson output.
         */
        public static JSONObject getExtras(ReportInfo reportInfo) {
            return reportInfo.extras;
        }

        public static int getRetryCount(ReportInfo reportInfo) {
            return reportInfo.retryCount;
        }

        public static int getShowCount(ReportInfo reportInfo) {
            return reportInfo.showCount;
        }

        public static int getClickCount(ReportInfo reportInfo) {
            return reportInfo.clickCount;
        }

        public static int getTtl(ReportInfo reportInfo) {
            return reportInfo.ttl;
        }

        public static String getSceneTag(ReportInfo reportInfo) {
            return reportInfo.sceneTag;
        }

        public static long getStartTime(ReportInfo reportInfo) {
            return reportInfo.startTime;
        }

        public static long getEndTime(ReportInfo reportInfo) {
            return reportInfo.endTime;
        }

        public static String getModel(ReportInfo reportInfo) {
            return reportInfo.model;
        }

        public static int getAdWidth(ReportInfo reportInfo) {
            return reportInfo.adWidth;
        }

        public static int getAdHeight(ReportInfo reportInfo) {
            return reportInfo.adHeight;
        }

        public static int getPriority(ReportInfo reportInfo) {
            return reportInfo.priority;
        }

        public static int getWeight(ReportInfo reportInfo) {
            return reportInfo.weight;
        }

        public static int getRank(ReportInfo reportInfo) {
            return reportInfo.rank;
        }

        public static int getLoadState(ReportInfo reportInfo) {
            return reportInfo.loadState;
        }

        public static int getShowState(ReportInfo reportInfo) {
            return reportInfo.showState;
        }

        public static int getClickState(ReportInfo reportInfo) {
            return reportInfo.clickState;
        }

        public static int getCloseState(ReportInfo reportInfo) {
            return reportInfo.closeState;
        }

        public static int getRewardState(ReportInfo reportInfo) {
            return reportInfo.rewardState;
        }

        public static String getBrand(ReportInfo reportInfo) {
            return reportInfo.brand;
        }

        /**
         * Returns the live array; appending to it changes what a ReportData built from this info
         * serializes.
         */
        public static JSONArray getImpressionLog(ReportInfo reportInfo) {
            return reportInfo.impressionLog;
        }

        public static String getErrorMessage(ReportInfo reportInfo) {
            return reportInfo.errorMessage;
        }

        /**
         * Returns the raw value, 0 unless set; toJson leaves out screen values that are not above
         * 0.
         */
        public static int getScreenWidth(ReportInfo reportInfo) {
            return reportInfo.screenWidth;
        }

        public static int getScreenHeight(ReportInfo reportInfo) {
            return reportInfo.screenHeight;
        }

        public static int getScreenDensity(ReportInfo reportInfo) {
            return reportInfo.screenDensity;
        }

        /**
         * Returns the stored string as is; a null here means toJson writes no connection type.
         */
        public static String getConnectionType(ReportInfo reportInfo) {
            return reportInfo.connectionType;
        }
    }
}
