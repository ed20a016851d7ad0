/*
 * A lazily created singleton owns one DataFlyer, which owns the report engine's ReportConfig.
 * Events enter through track or trackEvent. Once the engine is initialized, each event becomes the
 * extras of a ReportData, is turned into JSON text and goes to the executor as an insert task,
 * leaving storage and upload to other threads.
 */
package com.taurusx.tax.core;

import android.util.Log;

import ad.report.ReportData;
import app.sdk.core.track.engine.ReportConfig;
import app.work.InsertTask;
import app.work.TaskExecutor;

import org.json.JSONObject;

/**
 * The SDK's core: its app id and the data flyer, the report engine's one way in.
 */
public class TaurusXAdsCore {

    private static TaurusXAdsCore instance;

    /** Set by the SDK's caller. */
    public String appId;
    private final DataFlyer dataFlyer = new DataFlyer();

    /**
     * Synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized TaurusXAdsCore getInstance() {
        if (instance == null) {
            instance = new TaurusXAdsCore();
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public DataFlyer getDataFlyer() {
        return dataFlyer;
    }

    public static class DataFlyer {

        public static final String TAG = "DataFlyer";

        /** The engine's state; RemoteConfig.init(context, reportConfig) starts it. */
        public final ReportConfig reportConfig = new ReportConfig();

        /** Puts the event into a ReportData as its extras and queues it for storage. */
        public void track(JSONObject event) {
            Log.d(TAG, "track " + event);
            // Events sent before init are dropped, not buffered.
            if (!reportConfig.initialized) {
                Log.w(TAG, "report engine not started, event not stored");
                return;
            }
            ReportData.ReportInfo info = new ReportData.ReportInfo();
            info.extras = event;
            TaskExecutor taskExecutor = reportConfig.taskExecutor;
            // Runs on the executor, so track returns before the row is stored.
            taskExecutor.executor.execute(new InsertTask(taskExecutor, new ReportData(info).toJson().toString()));
        }

        public void trackEvent(JSONObject event) {
            track(event);
        }
    }
}
