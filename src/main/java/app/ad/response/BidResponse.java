/*
 * Turns a bid-response JSON object into a BidResponse holding one BidMarkupList with one markup,
 * plus a BidConfig made of a billing rule and ad settings. Each config value comes from sdk_config
 * when its key is present and from RemoteConfig otherwise; a few settings have no fallback. The
 * markup is built only when adm is present, and its type selects which adm entry becomes the
 * content. Parsing also sets the static SdkFlags.useJumpMethod2, so every parse overwrites state
 * shared beyond the returned object.
 */
package app.ad.response;

import com.taurusx.tax.log.LogUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.remoteconfig.RemoteConfig;
import app.ad.base.SdkFlags;
import app.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BidResponse implements Serializable {
    public String requestId;
    public String placementId;
    public String placement;

    /**
     * parse always fills this with exactly one BidMarkupList.
     */
    public ArrayList<BidMarkupList> bids;
    public BidConfig config;

    public static BidResponse parse(JSONObject json) {
        BidResponse bidResponse = new BidResponse();
        // Each id field is set only when its key exists, so an absent key leaves the field null.
        if (json.has("a")) {
            bidResponse.requestId = json.optString("a");
        }
        if (json.has("b")) {
            bidResponse.placementId = json.optString("b");
        }
        if (json.has("p")) {
            bidResponse.placement = json.optString("p");
        }

        // Exactly one entry is always added to markups. When adm is absent that entry is the null
        // bid, so readers must check it before use.
        BidMarkupList bidMarkupList = new BidMarkupList();
        bidMarkupList.markups = new ArrayList<>();
        BidMarkupList.BidMarkup bid = null;
        if (json.has("adm")) {
            BidMarkupList.BidMarkup markup = new BidMarkupList.BidMarkup();

            // optString yields an empty string when track_url_prefix is missing.
            markup.trackUrlPrefix = json.optString("track_url_prefix");

            // Tracker URLs are appended to lists that start empty. A missing trackers object, or a
            // missing or empty array, leaves its list empty.
            JSONObject eventTrackers = json.optJSONObject("trackers");
            if (eventTrackers == null) {
                eventTrackers = new JSONObject();
            }
            List<String> imps = JsonUtils.toStringList(eventTrackers.optJSONArray("IMP"));
            if (imps != null && !imps.isEmpty()) {
                markup.impressionTrackers.addAll(imps);
            }
            List<String> billTrackers = JsonUtils.toStringList(eventTrackers.optJSONArray("BILL"));
            if (billTrackers != null && !billTrackers.isEmpty()) {
                markup.billTrackers.addAll(billTrackers);
            }
            List<String> clickTrackers = JsonUtils.toStringList(eventTrackers.optJSONArray("CLICK"));
            if (clickTrackers != null && !clickTrackers.isEmpty()) {
                markup.clickTrackers.addAll(clickTrackers);
            }
            JSONObject ad = null;
            // A missing or non-object adm leaves ad null. The exception is swallowed so parsing
            // continues, and every later field read passes that null to JsonUtils.getString.
            try {
                ad = json.getJSONObject("adm");
            } catch (Exception e) {
            }
            markup.admType = JsonUtils.getString(ad, "type");

            // The type match ignores case. Only the adm entry named by type is copied into
            // admContent. Any other type leaves admContent null.
            if ("vast".equalsIgnoreCase(markup.admType)) {
                markup.admContent = JsonUtils.getString(ad, "vast");
            } else if ("native".equalsIgnoreCase(markup.admType)) {
                markup.admContent = JsonUtils.getString(ad, "native");
            } else if ("html".equalsIgnoreCase(markup.admType)) {
                markup.admContent = JsonUtils.getString(ad, "html");
            }
            // The end-card and link fields are read whatever the ad type.
            markup.iconUrl = JsonUtils.getString(ad, "endcard2_icon_url");
            markup.title = JsonUtils.getString(ad, "endcard2_title");
            markup.ctaText = JsonUtils.getString(ad, "endcard2_cta");
            markup.deeplink = JsonUtils.getString(ad, "deeplink");
            markup.fallback = JsonUtils.getString(ad, "fallback");

            bid = markup;
        }
        LogUtil.iv("taurusx", "bid : " + bid);
        bidMarkupList.markups.add(bid);

        bidResponse.bids = new ArrayList<>();
        bidResponse.bids.add(bidMarkupList);

        BidConfig bidConfig = new BidConfig();
        BidConfig.BillRule billRule = null;
        // Only getDouble can throw JSONException in this block, when visible_area_ratio is not a
        // number. That aborts the whole parse as a RuntimeException.
        try {
            billRule = new BidConfig.BillRule();
            JSONObject sdkConfig = json.optJSONObject("sdk_config");
            if (sdkConfig != null) {
                JSONObject billRuleObj = sdkConfig.optJSONObject("bill_rule");
                if (billRuleObj != null) {
                    // set rule vals
                    if (billRuleObj.has("visible_area_ratio")) {
                        // The ratio goes through its decimal string into BigDecimal, so the
                        // multiply is exact before truncation. Times 100 as a double, 0.29 gives
                        // 28.999999999999996 and would cast to 28; this path gives 29. A ratio of
                        // 0.5 gives 50.
                        billRule.visibleAreaPercent = (int) new BigDecimal(String.valueOf(billRuleObj.getDouble("visible_area_ratio"))).multiply(new BigDecimal(String.valueOf(100))).doubleValue();
                    } else {
                        billRule.visibleAreaPercent = (int) new BigDecimal(String.valueOf(RemoteConfig.getVisibleAreaRatio())).multiply(new BigDecimal(String.valueOf(100))).doubleValue();
                    }

                    if (billRuleObj.has("show_duration_ms")) {
                        // Integer division truncates, so 1500 ms becomes 1 second and 999 ms
                        // becomes 0. A present but non-numeric value makes optLong return 0.
                        billRule.showDurationSec = (int) (billRuleObj.optLong("show_duration_ms") / 1000);
                    } else {
                        billRule.showDurationSec = (int) (RemoteConfig.getShowDurationMs() / 1000);
                    }
                    if (billRuleObj.has("play_duration_ms")) {
                        billRule.playDurationSec = (int) (billRuleObj.optLong("play_duration_ms") / 1000);
                    } else {
                        billRule.playDurationSec = (int) (RemoteConfig.getPlayDurationMs() / 1000);
                    }

                } else {
                    // With no bill_rule object, all three values fall back to RemoteConfig. The
                    // same formulas appear in the branch for a missing sdk_config and in the
                    // per-key else branches, so any change to a fallback must be made everywhere
                    // it appears.
                    billRule.visibleAreaPercent = (int) new BigDecimal(String.valueOf(RemoteConfig.getVisibleAreaRatio())).multiply(new BigDecimal(String.valueOf(100))).doubleValue();
                    billRule.showDurationSec = (int) (RemoteConfig.getShowDurationMs() / 1000);
                    billRule.playDurationSec = (int) (RemoteConfig.getPlayDurationMs() / 1000);

                }
            } else {

                billRule.visibleAreaPercent = (int) new BigDecimal(String.valueOf(RemoteConfig.getVisibleAreaRatio())).multiply(new BigDecimal(String.valueOf(100))).doubleValue();
                billRule.showDurationSec = (int) (RemoteConfig.getShowDurationMs() / 1000);
                billRule.playDurationSec = (int) (RemoteConfig.getPlayDurationMs() / 1000);

            }

            // enabled ends true on every path that returns.
            billRule.enabled = true;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        bidConfig.billRule = billRule;
        BidConfig.AdSettings adSettings = new BidConfig.AdSettings();
        // sdk_config is looked up again for the settings. A key that is present wins over
        // RemoteConfig even if its value is unreadable, because optInt, optLong, optDouble and
        // optBoolean then return 0, NaN or false instead of the remote value.
        JSONObject sdkConfig = json.optJSONObject("sdk_config");
        if (sdkConfig != null) {
            if (sdkConfig.has("reward_video_allow_skip_time_ms")) {
                adSettings.skipTimeMs = sdkConfig.optInt("reward_video_allow_skip_time_ms");
            } else {
                adSettings.skipTimeMs = (int) RemoteConfig.getSkipTimeMs();
            }
            if (sdkConfig.has("endcard_close_button_show_time_ms")) {
                adSettings.endcardCloseTimeMs = sdkConfig.optInt("endcard_close_button_show_time_ms");
            } else {
                adSettings.endcardCloseTimeMs = (int) RemoteConfig.getEndcardCloseTimeMs();
            }

            if (sdkConfig.has("close_button_size_ratio")) {
                adSettings.closeButtonSizeRatio = (float) sdkConfig.optDouble("close_button_size_ratio");
            } else {
                adSettings.closeButtonSizeRatio = RemoteConfig.getCloseButtonSizeRatio();
            }

            if (sdkConfig.has("reward_name")) {
                adSettings.rewardName = sdkConfig.optString("reward_name");
            } else {
                adSettings.rewardName = RemoteConfig.getRewardName();
            }

            if (sdkConfig.has("reward_value")) {
                adSettings.rewardValue = sdkConfig.optInt("reward_value");
            } else {
                adSettings.rewardValue = RemoteConfig.getRewardValue();
            }

            if (sdkConfig.has("reward_video_close_button_show_time_ms")) {
                adSettings.rewardCloseTimeMs = sdkConfig.optLong("reward_video_close_button_show_time_ms");
            } else {
                adSettings.rewardCloseTimeMs = RemoteConfig.getRewardCloseTimeMs();
            }

            if (sdkConfig.has("instl_close_button_show_time_ms")) {
                adSettings.instlCloseTimeMs = sdkConfig.optLong("instl_close_button_show_time_ms");
            } else {
                adSettings.instlCloseTimeMs = RemoteConfig.getInstlCloseTimeMs();
            }
            if (sdkConfig.has("ad_cache_ttl_ms")) {
                adSettings.cacheTtlMs = sdkConfig.optLong("ad_cache_ttl_ms");
            } else {
                adSettings.cacheTtlMs = RemoteConfig.getCacheTtlMs();
            }
            if (sdkConfig.has("jump_method")) {
                adSettings.jumpMethod = sdkConfig.optInt("jump_method");
            } else {
                adSettings.jumpMethod = RemoteConfig.getJumpMethod();
            }
            if (sdkConfig.has("black_area_click_enable")) {
                adSettings.blackAreaClickEnable = sdkConfig.optBoolean("black_area_click_enable");
            } else {
                adSettings.blackAreaClickEnable = RemoteConfig.isBlackAreaClickEnabled();
            }

            // endcard2Enable, endcard2CloseTimeMs and blurEnable have no RemoteConfig fallback.
            // When their keys or sdk_config are missing they keep false, 0 and false.
            if (sdkConfig.has("endcard2_enable_v2")) {
                adSettings.endcard2Enable = sdkConfig.optBoolean("endcard2_enable_v2");
            }

            if (sdkConfig.has("endcard2_close_time_ms")) {
                adSettings.endcard2CloseTimeMs = sdkConfig.optInt("endcard2_close_time_ms");
            }

            if (sdkConfig.has("blur_enable")) {
                adSettings.blurEnable = sdkConfig.optBoolean("blur_enable");
            }
        } else {

            adSettings.skipTimeMs = (int) RemoteConfig.getSkipTimeMs();
            adSettings.endcardCloseTimeMs = (int) RemoteConfig.getEndcardCloseTimeMs();

            adSettings.closeButtonSizeRatio = RemoteConfig.getCloseButtonSizeRatio();
            adSettings.rewardName = RemoteConfig.getRewardName();
            adSettings.rewardValue = RemoteConfig.getRewardValue();
            adSettings.rewardCloseTimeMs = RemoteConfig.getRewardCloseTimeMs();
            adSettings.instlCloseTimeMs = RemoteConfig.getInstlCloseTimeMs();
            adSettings.cacheTtlMs = RemoteConfig.getCacheTtlMs();
            adSettings.jumpMethod = RemoteConfig.getJumpMethod();
            adSettings.blackAreaClickEnable = RemoteConfig.isBlackAreaClickEnabled();
        }

        // A static flag that each parse overwrites, so the last parse decides it for all readers.
        // A jump method of 2 sets it true; any other value, including 0, sets it false.
        SdkFlags.useJumpMethod2 = adSettings.jumpMethod == 2;

        bidConfig.settings = adSettings;
        bidResponse.config = bidConfig;
        return bidResponse;
    }

    public static class BidMarkupList implements Serializable {
        public ArrayList<BidMarkupList.BidMarkup> markups;

        public static class BidMarkup implements Serializable {
            /**
             * parse does not set width or height, so they stay 0.
             */
            public int width;
            public int height;
            public String trackUrlPrefix;

            public String admContent;
            public String title;
            public String ctaText;
            public String deeplink;
            public String fallback;

            public String iconUrl;
            public String admType;

            /**
             * The tracker lists start empty and non-null, so callers can iterate them without a
             * null check; parse only appends to them.
             */
            public ArrayList<String> impressionTrackers = new ArrayList<>();
            public ArrayList<String> clickTrackers = new ArrayList<>();
            public ArrayList<String> billTrackers = new ArrayList<>();
        }


    }


    public static class BidConfig implements Serializable {
        public BillRule billRule;
        public AdSettings settings;

        public static class BillRule implements Serializable {
            public boolean enabled;
            /**
             * A whole percent truncated from the ratio; the two durations below are whole seconds
             * truncated from milliseconds.
             */
            public int visibleAreaPercent;
            public int showDurationSec;
            public int playDurationSec;
        }

        public static class AdSettings implements Serializable {
            /**
             * These times stay in milliseconds, unlike the second-based BillRule durations.
             */
            public int skipTimeMs;
            public int endcardCloseTimeMs;
            public float closeButtonSizeRatio;
            public String rewardName;
            public int rewardValue;
            public long rewardCloseTimeMs;
            public long instlCloseTimeMs;
            public long cacheTtlMs;
            public int jumpMethod;
            public boolean blackAreaClickEnable;
            public boolean endcard2Enable;
            public int endcard2CloseTimeMs;
            public boolean blurEnable;
        }
    }


}
