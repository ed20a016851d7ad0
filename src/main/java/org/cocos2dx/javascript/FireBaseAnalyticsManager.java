/*
 * Keeps one shared FirebaseAnalytics instance, which init sets, and logs named events to it. The
 * parameters can be built several ways: a timestamp, a single string pair, a Bundle from the
 * caller, or a JSON object flattened into a Bundle. init must run before any logging call, because
 * every logger uses the static instance. FAEventBegin and FAEventEnd share the static beginTime
 * and endTime fields. An end call therefore reports the seconds since the latest begin call,
 * whatever event key either call used.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FireBaseAnalyticsManager {


    private static final String Tag = "firebase";

    // 单例
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Each call replaces the shared instance, and the Context is only passed on to
     * FirebaseAnalytics.getInstance.
     */
    public static void init(Context context) {
        // fireBase初始化
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * 获取当前的实力
     */
    public static FirebaseAnalytics getInstance() {
        return mFirebaseAnalytics;
    }


    /**
     * 普通版，没有参数
     */
    public static void FAEvent(String eventKey) {
        Log.d(Tag,"FAEvent" + eventKey);
        Bundle data = new Bundle();
        // This is epoch milliseconds from the device clock, so the event carries the time it was
        // sent.
        data.putLong("event_time", System.currentTimeMillis());  //ms
        mFirebaseAnalytics.logEvent(eventKey, data);
        Log.d(Tag,"FAEvent" + eventKey + "打点成功");
    }


    /**
     * Only FAEventBegin sets this and only FAEventEnd reads it; a second begin before an end
     * restarts the timing for every event.
     */
    private static long beginTime;
    private static long endTime;



    /**
     * This sends one string parameter, while the two-argument overload with the same name parses
     * JSON instead.
     */
    public static void FAEventWithParFAEventam(String eventKey, String key, String value) {
        Log.d(Tag,"FAEventWithParFAEventam = "+eventKey);
        Bundle data = new Bundle();
        data.putString(key, value);
        mFirebaseAnalytics.logEvent(eventKey, data);
    }


    /**
     * 带参数的打点
     */
    public static void FAEventWithBundle(String eventKey, Bundle data) {
        Log.d(Tag,"FAEventWithBundle" + eventKey);
        mFirebaseAnalytics.logEvent(eventKey, data);
        Log.d(Tag,"FAEvent" + eventKey + "打点成功");
    }


    /**
     * 带参数的打点
     */
    public static void FAEventWithParFAEventam(String eventKey, String data) {
        Log.d(Tag,"FAEventWithParFAEventam = " + eventKey);
        try {
            // Text that is not a JSON object throws JSONException, and the catch then skips
            // logging altogether.
            JSONObject argsJo = new JSONObject(data);
            Bundle param = new Bundle();
            Iterator<String> keys = argsJo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Log.d(Tag,"key = " + key);
                Object value = argsJo.get(key);
                // Only these six boxed types are copied, so nested objects, arrays and
                // JSONObject.NULL match no branch and are left out of the Bundle. For example,
                // {"lv":3,"win":true,"x":[1]} gives a Bundle with lv=3 as an int and win=true.
                if (value instanceof String) {
                    param.putString(key, (String) value);
                    Log.d(Tag,"value = " + param.get(key));
                } else if (value instanceof Integer) {
                    param.putInt(key, (Integer) value);
                    Log.d(Tag,"value = " + param.get(key));
                } else if (value instanceof Boolean) {
                    param.putBoolean(key, (Boolean) value);
                    Log.d(Tag,"value = " + param.get(key));
                } else if (value instanceof Double) {
                    param.putDouble(key, (Double) value);
                    Log.d(Tag,"value = " + param.get(key));
                } else if (value instanceof Long) {
                    param.putLong(key, (Long) value);
                    Log.d(Tag,"value = " + param.get(key));
                } else if (value instanceof Float) {
                    param.putFloat(key, (Float) value);
                    Log.d(Tag,"value = " + param.get(key));
                }
            }
            mFirebaseAnalytics.logEvent(eventKey, param);
            Log.d(Tag,"FAEvent" + eventKey + "打点成功");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }


    /**
     * FireBase 统计开始
     */

    public static void FAEventBegin(String eventKey) {
        Log.d(Tag,"FAEventBegin = " + eventKey);
        beginTime = System.currentTimeMillis();
        Bundle data = new Bundle();
        mFirebaseAnalytics.logEvent(eventKey, data);
    }


    /**
     * FireBase 统计结束
     */

    public static void FAEventEnd(String eventKey) {
        Log.d(Tag,"FAEventEnd = " + eventKey);
        endTime = System.currentTimeMillis();
        // Integer milliseconds divided by 1000.0 give fractional seconds: a begin at 10000 ms and
        // an end at 12500 ms give 2.5. With no begin call, beginTime is still 0, so the result is
        // the whole epoch time in seconds.
        double eventTime = (endTime - beginTime) / 1000.0;

        Bundle data = new Bundle();
        // The duration is sent as a string rather than a number, for example "2.5".
        data.putString("time", String.valueOf(eventTime));
        mFirebaseAnalytics.logEvent(eventKey, data);
        Log.d(Tag,"eventTime = " + eventTime);
    }
}
