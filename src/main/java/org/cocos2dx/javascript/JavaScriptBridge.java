/*
 * Static entry points that connect the Cocos JavaScript layer to the Android billing code in
 * BillingManager. init stores the activity and context that the other methods use, so it must run
 * first. Calls into billing move to the UI thread with runOnUiThread. Results go back to script as
 * a built JavaScript call string, run on the GL thread through
 * Cocos2dxJavascriptJavaBridge.evalString. GiveAllProductDetail reads
 * BillingManager.productDetailsMap and passes it to apayMgr.allProductDetailsQuerySuc as a JSON
 * object literal.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import e.c.a.a.m;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptBridge {

    private static final String TAG = "JavaScriptBridge";
    private static JavaScriptBridge mInstance;
    private static AppActivity app;
    private static Context context;

    /**
     * This creates one instance lazily on the first call, but the other members are static and
     * never read it.
     */
    public static JavaScriptBridge getInstance() {
        if (mInstance == null)
            mInstance = new JavaScriptBridge();
        return mInstance;
    }

    public static void init(Context mContext, AppActivity appActivity) {
        app = appActivity;
        context = mContext;
    }

    public static void QueryAllProductDetail() {
        Log.d(TAG, "内购查询");
        // A query starts by initialising BillingManager with the context and activity saved by
        // init.
        BillingManager.getInstance().init(context,app);
    }

    public static void GiveAllProductDetail() {
        JSONObject allProductDetailJo = new JSONObject();
        // Each map entry becomes a nested object under the same key, with four fields read from
        // the entry's value. If a put throws for an entry, that entry is skipped and the rest are
        // kept.
        for (Map.Entry<String, m> entry : BillingManager.productDetailsMap.entrySet()) {
            String key = entry.getKey();
            m value = entry.getValue();
            JSONObject productDetailJo = new JSONObject();
            try {
                productDetailJo.put("productId", value.b());
                productDetailJo.put("productType", value.c());
                productDetailJo.put("formattedPrice",
                        value.a().b());
                productDetailJo.put("priceCurrencyCode",
                        value.a().c());
                allProductDetailJo.put(key, productDetailJo);
            } catch (JSONException eats) {
                eats.printStackTrace();
            }
        }
        // The JSON text goes into the script unquoted, so the script gets an object rather than a
        // string, for example apayMgr.allProductDetailsQuerySuc({"k":{...}});.
        final String json = allProductDetailJo.toString();
        System.out.println(json);
        Log.d(TAG, "处理好的数据");
        Log.d(TAG, json);
        // evalString has to run on the GL thread, where the Cocos script engine runs, so the call
        // is posted there.
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("apayMgr.allProductDetailsQuerySuc(" + json + ");");
            }
        });
    }

    public static void launchINAPPBillingFlow(final String productId) {
        // The purchase flow starts on the UI thread, and a false return from BillingManager is
        // reported to script at once as pay_fail.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BillingManager.getInstance().launchINAPPBillingFlow(productId)) {
                    PayResult("pay_fail");
                }
            }
        });
    }

    public static void launchSUBSBillingFlow(final String productId) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BillingManager.getInstance().launchSUBSBillingFlow(productId)) {
                    PayResult("pay_fail");
                }
            }
        });
    }

    public static void PayResult(String content) {
        final String message = content;
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Double quotes turn the message into a string literal, so PayResult("pay_fail")
                // runs apayMgr.payResult("pay_fail");.
                String param = "\"" + message + "\"";
                String toRunScript = "apayMgr.payResult(" + param + ");";
                Log.d(TAG, toRunScript);
                Cocos2dxJavascriptJavaBridge.evalString(toRunScript);
            }
        });
    }

    public static void UpdateMonthCardStatus(String id,String status){
        final String param1 = id;
        final String param2 = status;
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // id is passed inside double quotes, so it must not contain a double quote; status
                // is inserted unquoted (true or false).
                String toRunScript = "apayMgr.updateMonthCardStatus(\""+param1+"\","+param2+");";
                Cocos2dxJavascriptJavaBridge.evalString(toRunScript);
            }
        });
    }

    public static void ShowGameTip (String tip){
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The tip is used as a lookup key for i18nMgr, and the result is shown with
                // uiMgr.toast; like the month card id, it sits inside double quotes.
                String toRunScript = "uiMgr.toast(i18nMgr.getLabelByKey(\""+tip+"\"));";
                Cocos2dxJavascriptJavaBridge.evalString(toRunScript);
            }
        });
    }


}
