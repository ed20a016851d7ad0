/*
 * Handles in-app purchases and subscriptions through a billing client held in static fields. init
 * builds a purchase listener and the client, then calls connect. A successful connection queries
 * details for every id in productIds, caches them in productDetailsMap, tells the script once the
 * expected count has arrived, and then chains the subscription detail and purchase queries. The
 * launch methods open a purchase flow from the cached details. The listener built in init consumes
 * "inapp" purchases and acknowledges "subs" purchases before reporting through JavaScriptBridge.
 * Failed or dropped connections retry on a one-thread scheduler with a capped delay, and release
 * shuts both the client and the scheduler down.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.common.collect.ImmutableList;

import e.c.a.a.a_2;
import e.c.a.a.b_2;
import e.c.a.a.e_2;
import e.c.a.a.g_2;
import e.c.a.a.h;
import e.c.a.a.i;
import e.c.a.a.j;
import e.c.a.a.k;
import e.c.a.a.m;
import e.c.a.a.o;
import e.c.a.a.p;
import e.c.a.a.q;
import e.c.a.a.r;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BillingManager {

    private static final String TAG = "Billing";

    private static BillingManager mInstance = null;

    private static AppActivity mApp = null;

    private Context mContext = null;

    /**
     * Created in init and set back to null in release; every query and launch call dereferences
     * it, so it requires init first.
     */
    private static e_2 mBillingClient = null;

    private static p mPurchasesUpdatedListener = null;

    /**
     * Keyed by the details' b() id; a later result for the same id replaces the earlier entry, and
     * the launch methods look up the selected id here.
     */
    public static Map<String, m> productDetailsMap = new HashMap<>();

    /**
     * Filled only by handleAcknowledgePurchase and read only by isSubscribe. Nothing in this class
     * removes entries, and release does not clear it.
     */
    private static Map<String, Purchase> acknowledgedPurchasesMap = new HashMap<>();

    /**
     * Ids that getProductType classifies as "inapp"; all 19 are queried in one request by
     * queryAllProductDetails, matching allQueryProductNum.
     */
    private String[] productIds = {
            "10001000099d",
            "10001000499d",
            "10001000999d",
            "10001001999d",
            "10001004999d",
            "10001009999d",
            "10001000499s",
            "10001000999s",
            "10001000499f",
            "10001000199",
            "10001000299",
            "10001000499",
            "10001000799",
            "10001000999",
            "10001001499",
            "10001001999",
            "10001002499",
            "10001002999",
            "10001000299h",
    };

    /**
     * Ids classified as "subs"; getProductType checks this list before productIds.
     */
    public String[] subProductIds = {
            "android.test.purchased",
            "android.test.canceled"
    };


    /**
     * Counts scheduled retries. It goes back to 0 on a successful connection or when
     * MAX_RECONNECT_COUNT is reached.
     */
    private static int mReconnectCount = 0;
    private static final int MAX_RECONNECT_COUNT = 5;
    private static final long INITIAL_DELAY = 5; // Initial delay in seconds
    private static final long MAX_DELAY = 3; // Max delay in seconds
    private static boolean mIsConnected = false;
    private static ScheduledExecutorService mExecutorService = null;

    /**
     * Starts a connection with a listener. A result with b() equal to 0 marks the client
     * connected, resets the retry count, arms the watchdog and queries all products. Any other
     * result, or the b() disconnect callback, clears the flag and calls reconnect.
     */
    private void connect()
    {
        mBillingClient.i(new g_2() {
            @Override
            public void b() {
                mIsConnected = false;
                Log.d(TAG, "内购连接断开了");
                reconnect();
            }

            @Override
            public void a(i billingResult) {
                if (billingResult.b() == 0) {
                    // The BillingClient is ready.
                    mIsConnected = true;
                    Log.d(TAG, "内购连接成功了");
                    mReconnectCount = 0;
                    startConnectionListener();
                    queryAllProductDetails();
                }
                else
                {
                    mIsConnected = false;
                    Log.d(TAG, "内购连接失败了");
                    reconnect();
                }
            }
        });
    }

    /**
     * Synchronized, so concurrent first calls create only one instance; release sets mInstance
     * back to null, so the next call builds a fresh one.
     */
    public static synchronized BillingManager getInstance() {
        if (mInstance == null) {

            mInstance = new BillingManager();
        }

        return mInstance;
    }


    /**
     * Uses only the first id in purchase.c(); a purchase listing several ids is keyed by the first
     * one, and an empty list makes get(0) throw.
     */
    private String getPurchaseProductId(Purchase purchase) {

        String gp_product = purchase.c().get(0);

        return gp_product;
    }

    /**
     * Returns null when the details are null or their d() list is null or empty; otherwise returns
     * a() of the first entry. launchSUBSBillingFlow refuses to launch on null.
     */
    private String getSubscriptionOfferToken(m productDetails) {
        if (productDetails == null || productDetails.d() == null || productDetails.d().isEmpty()) {
            return null;
        }
        m.d_2 subscriptionOfferDetails = productDetails.d().get(
                0);
        if (subscriptionOfferDetails != null) {
            return subscriptionOfferDetails.a();
        }
        return null;
    }

    /**
     * Sends one request covering all productIds as "inapp". The callback caches each result and
     * counts it, notifies the script when the count hits allQueryProductNum, and then always
     * chains the subscription detail and purchase queries, whatever the count.
     */
    private void queryAllProductDetails()
    {
        // 创建正确的 Product 对象列表，其中包含商品 ID 和商品类型
        ArrayList<q.b_2> productList = new ArrayList<>();
        for(int i = 0; i < productIds.length; i++)
        {
            Log.d(TAG, "查询商品" + productIds[i]);
            productList.add(q.b_2.a()
                    .b(productIds[i])
                    .c("inapp")
                    .a());
        }

        // 构建查询参数
        q queryProductDetailsParams = q.a()
                .b(productList)
                .a();

        // 调用查询方法
        mBillingClient.g(queryProductDetailsParams, (billingResult, productDetailsList) -> {
                // 处理查询结果
                Log.d(TAG, "查询结果" + billingResult.toString());
                Log.d(TAG, "查询结果" + productDetailsList.size());
                    for(int i = 0; i < productDetailsList.size(); i++)
                    {
                        Log.d(TAG, "查询到商品----------->" + productDetailsList.get(i).b() + "," + productDetailsList.get(i).a().a() + "," + productDetailsList.get(i).a().b());

                        String productId = productDetailsList.get(i).b();
                        String iconUrl = productDetailsList.get(i).c();
                        productDetailsList.get(i).a().a();
                        productDetailsList.get(i).a().c();

                        // Same key that launchINAPPBillingFlow and launchSUBSBillingFlow use to
                        // look up selectGp.
                        productDetailsMap.put(productDetailsList.get(i).b(), productDetailsList.get(i));

                        hasQueryProductNum++;
                    }

                    // Example: 19 results raise hasQueryProductNum from 0 to 19, which equals
                    // allQueryProductNum, so GiveAllProductDetail fires. With only 17 results the
                    // check fails and the script is not notified by this callback.
                    if(hasQueryProductNum == allQueryProductNum)
                    {
                        Log.d(TAG, "查询到所有商品返回数据");
                        JavaScriptBridge.GiveAllProductDetail();
                    }
                    querySUBSProductDetails();
                    querySUBSPurchasesAsync();
        });
    }

    /**
     * Queries a single id of the given type. It shares hasQueryProductNum and the completion check
     * with queryAllProductDetails, so counts from both paths add together.
     */
    private void queryProductDetails(String idGoods, String productType) {
        Log.d(TAG, "queryProductDetails ing：" + idGoods);

        ImmutableList<q.b_2> productList = ImmutableList.of(q.b_2.a()
                .b(idGoods)
                .c(productType)
                .a());

        q params = q.a()
                .b(productList)
                .a();

        mBillingClient.g(params, (billingResult, productDetailsList) -> {
                for(int i = 0; i < productDetailsList.size(); i++)
                {
                    Log.d(TAG, "查询到商品----------->" + productDetailsList.get(i).b() + "," + productDetailsList.get(i).a().a() + "," + productDetailsList.get(i).a().b());

                    String productId = productDetailsList.get(i).b();
                    String iconUrl = productDetailsList.get(i).c();
                    productDetailsList.get(i).a().a();
                    productDetailsList.get(i).a().c();

                    productDetailsMap.put(productDetailsList.get(i).b(), productDetailsList.get(i));

                    hasQueryProductNum++;
                }

                if(hasQueryProductNum == allQueryProductNum)
                {
                    Log.d(TAG, "查询到所有商品返回数据");
                    JavaScriptBridge.GiveAllProductDetail();
                }
        });
    }

    /**
     * Opens the purchase flow on mApp and returns true only when b() of the returned result is 0.
     * It reports whether the flow launched, not how the purchase ends.
     */
    private boolean launchBillingFlow(ImmutableList productList)
    {
        h billingFlowParams = h.a()
                .b(productList)
                .a();

        i billingResult = mBillingClient.e(mApp, billingFlowParams);

        if(billingResult.b() == 0)
        {
            return  true;
        }
        else
        {
            return  false;
        }
    }

    /**
     * Each call schedules one connect. Example: with the count at 0, 1, 2, 3 and 4, 2^count gives
     * 1, 2, 4, 8 and 16 seconds, and the MAX_DELAY cap turns these into 1, 2, 3, 3 and 3. At 5 it
     * stops retrying.
     */
    private void reconnect() {
        if (mReconnectCount < MAX_RECONNECT_COUNT) {
            // Retry connecting after a delay
            long delay = (long) Math.pow(2, mReconnectCount);
            delay = Math.min(delay, MAX_DELAY);

            // Creates the shared one-thread scheduler lazily; it is also the executor
            // startConnectionListener checks for.
            if (mExecutorService == null) {
                mExecutorService = Executors.newScheduledThreadPool(1);
            }

            mExecutorService.schedule(new Runnable() {
                @Override
                public void run() {
                    connect();
                    // The count rises only when the scheduled attempt actually runs, so two
                    // reconnect calls made before that both compute the same delay.
                    mReconnectCount++;
                }
            }, delay, TimeUnit.SECONDS);
        } else {
            // Max reconnect count reached, stop retrying
            Log.d(TAG, "达到最大重连次数，停止重连");
            // Resetting to 0 means a later failure starts the backoff again at 1 second.
            mReconnectCount = 0;
        }
    }

    /**
     * Runs only while no scheduler exists yet, so after any reconnect has created one this check
     * is skipped. Otherwise, INITIAL_DELAY seconds (5) later it calls reconnect if the connection
     * flag is still false.
     */
    private void startConnectionListener() {

        if (mExecutorService == null)
        {
            mExecutorService = Executors.newScheduledThreadPool(1);
            mExecutorService.schedule(new Runnable() {
                @Override
                public void run() {
                    if (!mIsConnected) {
                        Log.d(TAG, "内购连接未成功，执行重连");
                        reconnect();
                    }
                }
            }, INITIAL_DELAY, TimeUnit.SECONDS);
        }
    }

    /**
     * Returns at the first id that matches: for each id the subscription list is checked before
     * productIds. Example: ["android.test.purchased"] gives "subs". An empty list, or ids in
     * neither list, give null.
     */
    public String getProductType(List<String> gp_products)
    {
        Log.d(TAG, "判断商品类型");

        Log.d(TAG, "商品数量：" + gp_products.size());

        for(int i = 0; i < gp_products.size(); i++)
        {
            for(int j = 0; j < subProductIds.length; j++)
            {
                if(gp_products.get(i).equals(subProductIds[j]))
                {
                    return "subs";
                }
            }

            for(int j = 0; j < productIds.length; j++)
            {
                if(gp_products.get(i).equals(productIds[j]))
                {
                    return "inapp";
                }
            }
        }

        return null;
    }

    /**
     * Acts only when purchase.d() is 1; purchases with any other value are ignored. An already
     * acknowledged purchase, where g() is true, is only recorded in the map and the script is not
     * called.
     */
    public void  handleAcknowledgePurchase(Purchase purchase)
    {
        int purchaseState = purchase.d();

        // 1 表示已购买
        if (purchaseState == 1) {
            Log.d(TAG, "购买订阅成功");

            // Check if the purchase has already been acknowledged.
            boolean isAcknowledged = purchase.g();

            if (!isAcknowledged)
            {
                Log.d(TAG, "未订阅确认");
                // Acknowledge the purchase if it hasn't already been acknowledged.
                b_2 acknowledgePurchaseResponseListener =
                new b_2() {
                    @Override
                    public void a(i billingResult) {
                        Log.d(TAG, "确认订阅");
                        String productId = getPurchaseProductId(purchase);
                        // On b() equal to 0, the purchase is stored so that isSubscribe returns
                        // true for its id, and the script gets "true". Any other result sends
                        // "false" and leaves the map unchanged.
                        if(billingResult.b() == 0)
                        {
                            Log.d(TAG, "确认订阅成功！");
                            if(productId != null)
                            {
                                acknowledgedPurchasesMap.put(productId, purchase);

                                final HashMap<String, Object> paramMap = new HashMap<String, Object>();
                                paramMap.put("productId", productId);
                                JavaScriptBridge.UpdateMonthCardStatus(productId, "true");
                            }
                        }
                        else
                        {
                            JavaScriptBridge.UpdateMonthCardStatus(productId, "false");
                        }
                    }
                };

                // Call the billingClient. acknowledgePurchase() method.
                Log.d(TAG, "-->订阅确认");
                // The acknowledgement is built from purchase.e(); the response arrives later in
                // the listener above, not on this thread.
                a_2 acknowledgePurchaseParams =
                        a_2.b()
                                .b(purchase.e())
                                .a();
                mBillingClient.a(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
            else
            {
                String productId = getPurchaseProductId(purchase);
                if(productId != null)
                {
                    acknowledgedPurchasesMap.put(productId, purchase);
                }
            }
        }


    }

    /**
     * Consumes the purchase using its e() value. Only a result with b() equal to 0 reports success
     * to the script; any other result is dropped without a call back.
     */
    public void handleConsumePurchase(Purchase purchase)
    {
        Log.d(TAG, "handleConsumePurchase");

        j consumeParams =
                j.b()
                        .b(purchase.e())
                        .a();

        k consumeListener = new k() {
            @Override
            public void a(i billingResult, String s) {
                Log.d(TAG, "onConsumeResponse");
                Log.d(TAG, "billingResult.getResponseCode()");
                if (billingResult.b() == 0)
                {
                    Log.d(TAG, "购买成功");
                    final HashMap<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("productId", getPurchaseProductId(purchase));
                    Log.d(TAG, "购买成功OrderId" + purchase.a());
                    String OriginalJson = purchase.b();
                    String OriginalJsonStr = escapeJsString(OriginalJson);
                    // The argument joins "pay_suc", the escaped a() value and the escaped b()
                    // value, with the literal sequence quote, comma, quote between each pair.
                    // Escaping keeps quotes inside the values from breaking that layout.
                    JavaScriptBridge.PayResult("pay_suc\",\""+ escapeJsString(purchase.a())+"\",\"" + OriginalJsonStr);
                }
            }
        };

        mBillingClient.b(consumeParams, consumeListener);
    }

    /**
     * Null becomes "". Example: a"b\c becomes a\"b\\c. U+2028 and U+2029 are escaped because they
     * act as line breaks in script string literals. The capacity is set 16 characters above the
     * input length to leave room for the added escapes.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Must run before connect, any query or any launch call: it stores mApp for the purchase flow,
     * builds the listener and client, then starts connecting. Only ArithmeticException is caught,
     * so other exceptions reach the caller.
     */
    public void init(Context context, AppActivity app) {

        try
        {
            mContext = context;
            mApp = app;

            mPurchasesUpdatedListener = new p() {
                @Override
                public void a(i billingResult, List<Purchase> purchases) {

                    // Routes each purchase by its ids: "inapp" is consumed, "subs" is
                    // acknowledged, and unknown ids are skipped. A result with b() equal to 0 but
                    // a null list falls to the last branch and reports "0".
                    if (billingResult.b() == 0 && purchases != null) {

                        for (Purchase purchase : purchases) {
                            String productType = getProductType(purchase.c());
                            if(productType != null)
                            {
                                if(productType.equals("inapp"))
                                {
                                    Log.d(TAG, "处理消耗商品");
                                    handleConsumePurchase(purchase);
                                }
                                else  if(productType.equals("subs"))
                                {
                                    Log.d(TAG, "处理订阅商品");
                                    handleAcknowledgePurchase(purchase);
                                }
                            }
                        }

                    } else if (billingResult.b() == 1) {
                        Log.d(TAG, "支付错误2 主动取消");
                        // Sends the bare code as text, for example "1", so the script can tell it
                        // apart from the "pay_suc" form.
                        JavaScriptBridge.PayResult("" + billingResult.b());
                    } else {
                        Log.d(TAG, "支付错误1 余额不足");
                        JavaScriptBridge.PayResult("" + billingResult.b());
                    }
                }
            };

            mBillingClient = e_2.f(context)
                    .c(mPurchasesUpdatedListener)
                    .b()
                    .a();

            connect();

        } catch (ArithmeticException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only after handleAcknowledgePurchase has stored the id. Entries are never removed here,
     * so it stays true for as long as the static map lives.
     */
    public boolean isSubscribe(String productId)
    {
        Purchase purchase = acknowledgedPurchasesMap.get(productId);

        return purchase != null;
    }

    /**
     * Returns false unless selectGp is in productIds and its details are already cached, so
     * calling it before the detail query returns always fails.
     */
    public boolean launchINAPPBillingFlow(String selectGp)
    {
        m productDetails = productDetailsMap.get(selectGp);

        String productType = getProductType(selectGp);

        if(productType != null && productType.equals("inapp"))
        {
            if(productDetails != null)
            {
                return launchBillingFlow(ImmutableList.of(
                        h.b_2.a()
                        .c(productDetails)
                        .a()));
            }
        }

        return false;
    }

    /**
     * Also needs an offer token from the cached details, and selectGp must be one of
     * subProductIds; the token is attached to the flow parameters.
     */
    public boolean launchSUBSBillingFlow(String selectGp)
    {
        m productDetails = productDetailsMap.get(selectGp);

        String offerToken = getSubscriptionOfferToken(productDetails);

        if(offerToken != null)
        {
            String productType = getProductType(selectGp);

            if(productType != null && productType.equals("subs"))
            {
                if(productDetails != null)
                {
                    return launchBillingFlow(ImmutableList.of(
                                h.b_2.a()
                                        .c(productDetails)
                                        .b(offerToken)
                                        .a()));
                }
            }
        }

        return false;
    }

    /**
     * Expected result count checked by both query callbacks; 19 matches the length of productIds.
     */
    private int allQueryProductNum = 19;
    /**
     * Shared by every query callback and increased once per returned product; it is not reset
     * after the count is reached.
     */
    private int hasQueryProductNum = 0;

    /**
     * When not connected, it only calls connect; the products are then queried through the
     * connection success path rather than by this call.
     */
    public void queryINAPPProductDetails()
    {
        if(mIsConnected)
        {
            for(int i = 0; i < productIds.length; i++)
            {
                Log.d(TAG, "查询商品" + productIds[i]);
                queryProductDetails(productIds[i], "inapp");
            }
        }
        else
        {
            Log.d(TAG, "queryINAPPProductDetails Failed!");
            connect();
        }
    }

    /**
     * Sends a purchase query for the given type. The listener acts only on "subs": with b() equal
     * to 0 it passes every purchase to handleAcknowledgePurchase. Results for any other type,
     * including "inapp", are received but not processed.
     */
    public void queryPurchasesAsync(String productType) {

        o purchasesResponseListener = new o() {
            @Override
            public void a(i billingResult, List<Purchase> purchaseList) {
                if(productType.equals("subs"))
                {
                    // 检查当前是否有激活的订阅
                    if (billingResult.b() == 0) {
                        if(purchaseList != null) {
                            for (Purchase purchase : purchaseList) {
                                // 购买成功，接着检查这笔购买
                                handleAcknowledgePurchase(purchase);
                            }
                        }
                    }
                }
            }
        };

        mBillingClient.h(
                r.a()
                        .b(productType)
                        .a(),
                purchasesResponseListener
        );
    }

    public void queryINAPPPurchasesAsync()
    {
        queryPurchasesAsync("inapp");
    }

    /**
     * Sends one request per subscription id, each counted toward hasQueryProductNum; when not
     * connected it calls connect instead.
     */
    public void querySUBSProductDetails()
    {
        if(mIsConnected)
        {
            for(int i = 0; i < subProductIds.length; i++)
            {
                Log.d(TAG, "查询商品" + subProductIds[i]);
                queryProductDetails(subProductIds[i], "subs");
            }
        }
        else
        {
            Log.d(TAG, "querySUBSProductDetails Failed!");
            connect();
        }
    }

    public void querySUBSPurchasesAsync()
    {
        queryPurchasesAsync("subs");
    }

    /**
     * Ends the client with c() and drops it only when d() returns true. shutdownNow cancels any
     * pending retry or watchdog task. The static maps and counters survive, but the next
     * getInstance builds a new object.
     */
    public void release() {

        if (mBillingClient != null && mBillingClient.d()) {
            mBillingClient.c();
            mBillingClient = null;
        }

        if (mExecutorService != null && !mExecutorService.isShutdown()) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }

        mInstance = null; // Allow instance to be garbage collected
    }

    /**
     * Single-id version of the list check, with the same order: subscription ids first, then
     * productIds, and null when neither matches. A null productId throws on the first equals call.
     */
    public String getProductType(String productId) {
        for(int j = 0; j < subProductIds.length; j++)
        {
            if(productId.equals(subProductIds[j]))
            {
                return "subs";
            }
        }

        for(int j = 0; j < productIds.length; j++)
        {
            if(productId.equals(productIds[j]))
            {
                return "inapp";
            }
        }

        return null;
    }
}
