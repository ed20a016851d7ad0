/*
 * Tests BillingManager and the JavaScriptBridge calls around it, with the store's side held in the
 * static lists of e_2: products, which the query reads, and held, the purchases a new connection
 * finds. @Before releases the connection and clears every static map and list so nothing leaks
 * between tests. It then adds 19 in-app products and one subscription and queries all details.
 * Results are read from the scripts sent to the game and from the BillingClient log lines, and the
 * last test covers WebViewLoadTask.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;

import e.c.a.a.e_2;
import e.c.a.a.m;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.webview.WebViewLoadTask;

import org.cocos2dx.lib.Cocos2dxWebViewHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private static final String[] INAPP_IDS = {"10001000099d", "10001000499d", "10001000999d", "10001001999d",
            "10001004999d", "10001009999d", "10001000499s", "10001000999s", "10001000499f", "10001000199",
            "10001000299", "10001000499", "10001000799", "10001000999", "10001001499", "10001001999",
            "10001002499", "10001002999", "10001000299h"};
    private static final String MONTH_CARD = "android.test.purchased";

    @Before
    public void startWithTheStoresProducts() {
        ShellLog.start();
        BillingManager.getInstance().release();
        BillingManager.productDetailsMap.clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(BillingManager.class, "acknowledgedPurchasesMap").clear();
        ReflectionHelpers.<List<?>>getStaticField(e_2.class, "held").clear();
        e_2.products.clear();
        for (String id : INAPP_IDS) {
            // 990000 is the price in millionths, so 990000 / 1,000,000 gives the $0.99 stored
            // beside it.
            e_2.products.add(new m(id, "inapp", 990000, "$0.99", "USD", null));
        }
        // offer-1 is the token the subscription flow is expected to pass, as the launchBillingFlow
        // log line checks.
        e_2.products.add(new m(MONTH_CARD, "subs", 4990000, "$4.99", "USD", "offer-1"));
        JavaScriptBridge.QueryAllProductDetail();
        // Idle runs the posted connection and query, so each test begins with the product details
        // already loaded.
        ShellLog.idle();
    }

    /**
     * The note field holds an apostrophe and escaped quotes so the payResult check can test how
     * the JSON is escaped into the script call.
     */
    private static Purchase purchase(String productId, String orderId, String token) throws Exception {
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId
                + "\",\"purchaseState\":1,\"purchaseToken\":\"" + token + "\",\"note\":\"it's \\\"new\\\"\"}");
    }

    @Test
    public void productQueryHandsTheScriptAllNineteenProducts() throws Exception {
        List<String> scripts = ShellLog.scripts();
        assertEquals(1, scripts.size());
        String script = scripts.get(0);
        assertTrue(script.startsWith("apayMgr.allProductDetailsQuerySuc({") && script.endsWith("});"));
        // 34 is the length of apayMgr.allProductDetailsQuerySuc( and the last 2 characters are
        // ");", so the substring is the JSON object alone.
        org.json.JSONObject all = new org.json.JSONObject(script.substring(34, script.length() - 2));
        // The count is 19, not 20, because only the in-app ids appear and the subscription added
        // with them does not.
        assertEquals(19, all.length());
        org.json.JSONObject one = all.getJSONObject("10001000299h");
        assertEquals("10001000299h", one.getString("productId"));
        assertEquals("inapp", one.getString("productType"));
        assertEquals("$0.99", one.getString("formattedPrice"));
        assertEquals("USD", one.getString("priceCurrencyCode"));
    }

    @Test
    public void inAppPurchaseFailsForUnknownIdsIsCancelledUnpaidAndConsumesADeliveredPurchase() throws Exception {
        ShadowLog.clear();
        // An unknown id and the subscription id both give pay_fail on the in-app flow; only a
        // known in-app id launches, and it is answered with 1.
        JavaScriptBridge.launchINAPPBillingFlow("no.such.product");
        JavaScriptBridge.launchINAPPBillingFlow(MONTH_CARD);
        JavaScriptBridge.launchINAPPBillingFlow("10001000499");
        ShellLog.idle();
        assertEquals(Arrays.asList("apayMgr.payResult(\"pay_fail\");", "apayMgr.payResult(\"pay_fail\");",
                "apayMgr.payResult(\"1\");"), ShellLog.scripts());

        ShadowLog.clear();
        // The delivered purchase must give pay_suc with its order id and full JSON, with every
        // quote and the apostrophe backslash-escaped and the note's already escaped quotes escaped
        // twice. The purchase must also be consumed by its token.
        e_2.deliverPurchases(Collections.singletonList(purchase("10001000499", "GPA.1", "token-1")));
        ShellLog.idle();
        assertEquals(Arrays.asList("apayMgr.payResult(\"pay_suc\",\"GPA.1\",\"{\\\"orderId\\\":\\\"GPA.1\\\","
                + "\\\"productId\\\":\\\"10001000499\\\",\\\"purchaseState\\\":1,\\\"purchaseToken\\\":\\\"token-1\\\","
                + "\\\"note\\\":\\\"it\\'s \\\\\\\"new\\\\\\\"\\\"}\");"), ShellLog.scripts());
        assertTrue(ShellLog.all().contains("BillingClient: consume token-1"));
    }

    @Test
    public void subscriptionFromTheScriptIsAcknowledgedOnConnectingRestoredAndReleased() throws Exception {
        // A held subscription not yet acknowledged: the next connection acknowledges it and tells the script.
        BillingManager.getInstance().release();
        // The JSON has no acknowledged key, so the purchase starts unacknowledged.
        ReflectionHelpers.<List<Purchase>>getStaticField(e_2.class, "held").add(purchase(MONTH_CARD, "GPA.2", "token-2"));
        ShadowLog.clear();
        JavaScriptBridge.QueryAllProductDetail();
        ShellLog.idle();
        List<String> scripts = ShellLog.scripts();
        assertEquals(2, scripts.size());
        // The index is 1 because the product details script comes first.
        assertEquals("apayMgr.updateMonthCardStatus(\"android.test.purchased\",true);", scripts.get(1));
        assertTrue(BillingManager.getInstance().isSubscribe(MONTH_CARD));

        ShadowLog.clear();
        // The in-app id fails on the subscription flow, while the month card launches with its
        // offer token.
        JavaScriptBridge.launchSUBSBillingFlow("10001000499");
        JavaScriptBridge.launchSUBSBillingFlow(MONTH_CARD);
        ShellLog.idle();
        assertTrue(ShellLog.all().contains("BillingClient: launchBillingFlow android.test.purchased offer offer-1"));
        assertEquals(Arrays.asList("apayMgr.payResult(\"pay_fail\");", "apayMgr.payResult(\"1\");"), ShellLog.scripts());

        ShadowLog.clear();
        e_2.deliverPurchases(Collections.singletonList(purchase(MONTH_CARD, "GPA.3", "token-3")));
        ShellLog.idle();
        // A delivered subscription only updates the month card status, and no payResult is sent.
        assertEquals(Arrays.asList("apayMgr.updateMonthCardStatus(\"android.test.purchased\",true);"), ShellLog.scripts());

        // A new start restores the held subscriptions, already acknowledged, without telling the script again.
        BillingManager.getInstance().release();
        ReflectionHelpers.<Map<?, ?>>getStaticField(BillingManager.class, "acknowledgedPurchasesMap").clear();
        ShadowLog.clear();
        JavaScriptBridge.QueryAllProductDetail();
        ShellLog.idle();
        assertTrue(BillingManager.getInstance().isSubscribe(MONTH_CARD));
        assertEquals(1, ShellLog.scripts().size());

        BillingManager.getInstance().release();
        assertTrue(ShellLog.all().contains("BillingClient: endConnection"));
    }

    @Test
    public void productTypeRules() {
        BillingManager billing = BillingManager.getInstance();
        // For a single id the type comes from e_2.products, and an id not in it gives null.
        assertEquals("subs", billing.getProductType(MONTH_CARD));
        assertEquals("inapp", billing.getProductType("10001000199"));
        assertNull(billing.getProductType("10001000199x"));
        // For a list the first id with a type wins: unknown is passed over, and the in-app id
        // decides before the month card is reached.
        assertEquals("inapp", billing.getProductType(Arrays.asList("unknown", "10001000199", MONTH_CARD)));
        // android.test.canceled is not among the products added in @Before, yet the list answers
        // subs, ahead of the in-app id after it.
        assertEquals("subs", billing.getProductType(Arrays.asList("android.test.canceled", "10001000199")));
        assertNull(billing.getProductType(new ArrayList<>()));
    }

    @Test
    public void scriptMessagesRunOnTheGlThread() {
        ShadowLog.clear();
        JavaScriptBridge.ShowGameTip("tip_no_coins");
        JavaScriptBridge.UpdateMonthCardStatus("1", "false");
        // No idle is needed because both scripts are logged before the calls return. The string
        // false becomes a bare false, while 1 stays quoted.
        assertEquals(Arrays.asList("uiMgr.toast(i18nMgr.getLabelByKey(\"tip_no_coins\"));",
                "apayMgr.updateMonthCardStatus(\"1\",false);"), ShellLog.scripts());
        assertEquals(2, ShadowLog.getLogsForTag("Cocos2dxActivity").size());
    }

    @Test
    public void webViewLoadCheckHandsTheEnginesAnswerToTheWaitingThread() throws Exception {
        // The delegate answers true only for index 1 with an https URL, so the three cases expect
        // true, false and false.
        Cocos2dxWebViewHelper.scriptDelegate = (index, url) -> index == 1 && url.startsWith("https:");
        try {
            for (Object[] c : new Object[][]{{1, "https://game.example/a", true}, {1, "tel:123", false}, {2, "https://x", false}}) {
                CountDownLatch latch = new CountDownLatch(1);
                boolean[] results = new boolean[1];
                new Thread(new WebViewLoadTask(latch, results, (int) c[0], (String) c[1])).start();
                // await blocks until the task counts the latch down, and the check below sees the
                // answer only if results[0] is written before that countdown.
                latch.await();
                assertEquals(c[2], results[0]);
            }
        } finally {
            // This restores an always-true delegate so later tests are not affected by this one.
            Cocos2dxWebViewHelper.scriptDelegate = (index, url) -> true;
        }
    }
}
