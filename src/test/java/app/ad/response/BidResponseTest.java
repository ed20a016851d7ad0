/*
 * Tests how BidResponse.parse maps the bid JSON's short keys and sdk_config into its fields, and
 * how NativeAssets.parse lists native assets. A parsed bid keeps its markup at
 * bids.get(0).markups.get(0). sdk_config feeds BidConfig's bill rule and ad settings, and each
 * missing key falls back to its own default. Parsing also sets the static SdkFlags.useJumpMethod2
 * from jump_method, so the flag follows the last parse.
 */
package app.ad.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ad.base.SdkFlags;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BidResponseTest {

    private static BidResponse parse(String json) throws Exception {
        return BidResponse.parse(new JSONObject(json));
    }

    private static BidResponse.BidMarkupList.BidMarkup markup(BidResponse bid) {
        return bid.bids.get(0).markups.get(0);
    }

    @Test
    public void bidWithSdkConfigTakesItsMarkupBillRuleAndSettings() throws Exception {
        // The asserts below map key a to requestId, b to placementId and p to placement.
        BidResponse bid = parse("{\"a\":\"req-1\",\"b\":\"pid-1\",\"p\":\"reward\",\"track_url_prefix\":\"https://t\","
                + "\"trackers\":{\"IMP\":[\"i1\",\"i2\"],\"BILL\":[\"b1\"],\"CLICK\":[]},"
                + "\"adm\":{\"type\":\"VAST\",\"vast\":\"<VAST/>\",\"html\":\"<p>\",\"endcard2_icon_url\":\"icon\","
                + "\"endcard2_title\":\"Title\",\"endcard2_cta\":\"Install\",\"deeplink\":\"app://x\",\"fallback\":\"https://f\"},"
                + "\"sdk_config\":{\"bill_rule\":{\"visible_area_ratio\":0.57,\"show_duration_ms\":2500,\"play_duration_ms\":999},"
                + "\"reward_video_allow_skip_time_ms\":15000,\"endcard_close_button_show_time_ms\":2000,"
                + "\"close_button_size_ratio\":0.8,\"reward_name\":\"gem\",\"reward_value\":5,"
                + "\"reward_video_close_button_show_time_ms\":20000,\"instl_close_button_show_time_ms\":4000,"
                + "\"ad_cache_ttl_ms\":60000,\"jump_method\":1,\"black_area_click_enable\":false,"
                + "\"endcard2_enable_v2\":true,\"endcard2_close_time_ms\":3000,\"blur_enable\":true}}");
        assertEquals("req-1", bid.requestId);
        assertEquals("pid-1", bid.placementId);
        assertEquals("reward", bid.placement);
        BidResponse.BidMarkupList.BidMarkup markup = markup(bid);
        assertEquals("https://t", markup.trackUrlPrefix);
        assertEquals(Arrays.asList("i1", "i2"), markup.impressionTrackers);
        assertEquals(Collections.singletonList("b1"), markup.billTrackers);
        assertTrue(markup.clickTrackers.isEmpty());
        assertEquals("VAST", markup.admType);
        assertEquals("<VAST/>", markup.admContent);
        assertEquals("icon", markup.iconUrl);
        assertEquals("Title", markup.title);
        assertEquals("Install", markup.ctaText);
        assertEquals("app://x", markup.deeplink);
        assertEquals("https://f", markup.fallback);

        BidResponse.BidConfig.BillRule rule = bid.config.billRule;
        assertTrue(rule.enabled);
        // visible_area_ratio 0.57 becomes the whole percent 57.
        assertEquals(57, rule.visibleAreaPercent);
        // Milliseconds become whole seconds by truncation: 2500 gives 2, and play_duration_ms 999
        // gives 0.
        assertEquals(2, rule.showDurationSec);
        assertEquals(0, rule.playDurationSec);
        BidResponse.BidConfig.AdSettings settings = bid.config.settings;
        assertEquals(15000, settings.skipTimeMs);
        assertEquals(2000, settings.endcardCloseTimeMs);
        assertEquals(0.8f, settings.closeButtonSizeRatio, 0);
        assertEquals("gem", settings.rewardName);
        assertEquals(5, settings.rewardValue);
        assertEquals(20000, settings.rewardCloseTimeMs);
        assertEquals(4000, settings.instlCloseTimeMs);
        assertEquals(60000, settings.cacheTtlMs);
        assertEquals(1, settings.jumpMethod);
        assertFalse(settings.blackAreaClickEnable);
        assertTrue(settings.endcard2Enable);
        assertEquals(3000, settings.endcard2CloseTimeMs);
        assertTrue(settings.blurEnable);
        // jump_method 1 clears the static flag.
        assertFalse(SdkFlags.useJumpMethod2);
    }

    @Test
    public void missingSdkConfigOrKeysFallBackToRemoteConfigDefaults() throws Exception {
        BidResponse bid = parse("{\"a\":\"req-2\"}");
        // Without adm, the markup list still holds one entry, and that entry is null.
        assertEquals(Collections.singletonList(null), bid.bids.get(0).markups);
        assertNull(bid.placementId);
        BidResponse.BidConfig.BillRule rule = bid.config.billRule;
        // Defaults: a 0.5 ratio read as 50 percent, a 1 s show duration and a 3 s play duration.
        assertEquals(50, rule.visibleAreaPercent);
        assertEquals(1, rule.showDurationSec);
        assertEquals(3, rule.playDurationSec);
        BidResponse.BidConfig.AdSettings settings = bid.config.settings;
        assertEquals(30000, settings.skipTimeMs);
        assertEquals(3000, settings.endcardCloseTimeMs);
        assertEquals(1.0f, settings.closeButtonSizeRatio, 0);
        assertEquals(1, settings.rewardValue);
        assertEquals(70000, settings.rewardCloseTimeMs);
        assertEquals(30000, settings.instlCloseTimeMs);
        assertEquals(1800000, settings.cacheTtlMs);
        assertEquals(2, settings.jumpMethod);
        assertTrue(settings.blackAreaClickEnable);
        assertFalse(settings.endcard2Enable);
        // The missing jump_method defaults to 2, which sets the flag again.
        assertTrue(SdkFlags.useJumpMethod2);

        // Key by key: a bill rule without its durations, settings without most keys.
        bid = parse("{\"sdk_config\":{\"bill_rule\":{\"visible_area_ratio\":0.3},\"reward_value\":9,\"jump_method\":2}}");
        // Each missing key falls back on its own: the ratio 0.3 gives 30, while the show duration
        // keeps its default of 1.
        assertEquals(30, bid.config.billRule.visibleAreaPercent);
        assertEquals(1, bid.config.billRule.showDurationSec);
        assertEquals(9, bid.config.settings.rewardValue);
        assertEquals(30000, bid.config.settings.skipTimeMs);
        // sdk_config without a bill rule.
        assertEquals(50, parse("{\"sdk_config\":{}}").config.billRule.visibleAreaPercent);
    }

    @Test
    public void admTypeNamesTheEntryThatBecomesTheContent() throws Exception {
        // The type is matched without regard to case, as Html shows, and names the adm entry to
        // use. image yields null even though an image entry is present.
        String[][] cases = {{"native", "{\\\"t\\\":1}"}, {"Html", "<p>"}, {"image", null}};
        for (String[] c : cases) {
            BidResponse bid = parse("{\"trackers\":{},\"adm\":{\"type\":\"" + c[0] + "\",\"native\":\"{\\\"t\\\":1}\","
                    + "\"html\":\"<p>\",\"image\":\"x\"}}");
            // The escaped quotes are stripped from the expected native value, since the parsed
            // string holds plain quotes.
            assertEquals(c[1] == null ? null : c[1].replace("\\", ""), markup(bid).admContent);
        }
        // Markup that comes without a trackers object still parses, with empty tracker lists.
        BidResponse.BidMarkupList.BidMarkup bare = markup(parse("{\"adm\":{\"type\":\"html\",\"html\":\"<p>\"}}"));
        assertEquals("<p>", bare.admContent);
        assertTrue(bare.impressionTrackers.isEmpty());
    }

    @Test(expected = RuntimeException.class)
    public void nonNumericVisibleAreaRatioFailsTheParse() throws Exception {
        // A non-numeric ratio makes parse throw an unchecked exception.
        parse("{\"sdk_config\":{\"bill_rule\":{\"visible_area_ratio\":\"most\"}}}");
    }

    @Test
    public void nativeAssetsAreListedInTheirFixedOrder() throws Exception {
        // The order is fixed whatever the JSON key order: index 0 carries the title, index 2 the
        // link text and index 5 the image URL.
        NativeAssets assets = NativeAssets.parse(new JSONObject("{\"image\":\"img\",\"icon\":\"ico\",\"cta\":\"Go\","
                + "\"link\":\"https://l\",\"body\":\"Body\",\"title\":\"Title\"}"));
        int[] types = new int[assets.assets.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = assets.assets.get(i).type;
        }
        assertEquals(Arrays.toString(new int[]{100, 402, 404, 412, 201, 203}), Arrays.toString(types));
        assertEquals("Title", assets.assets.get(0).titleAsset.text);
        assertEquals("https://l", assets.assets.get(2).textAsset.text);
        assertEquals("https://l", assets.link.url);
        // Without a fallback key, the link's fallbackUrl stays null.
        assertNull(assets.link.fallbackUrl);
        assertEquals("img", assets.assets.get(5).imageAsset.url);

        // Only the keys that are present produce assets, and link exists only when a link key
        // does.
        NativeAssets empty = NativeAssets.parse(new JSONObject("{\"body\":\"only\"}"));
        assertEquals(1, empty.assets.size());
        assertNull(empty.link);
        assertNull(empty.assets.get(0).titleAsset);
    }
}
