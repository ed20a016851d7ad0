/*
 * A mutable holder shared by the report engine. The uploader reads primaryHost and backupHost, and
 * the tracker checks initialized and uses taskExecutor.
 */
package app.sdk.core.track.engine;

import android.content.Context;

import app.report.upload.ReportUploader;
import app.sdk.core.track.item.ConfigItemImpl;
import app.work.TaskExecutor;

/**
 * The report engine's state, filled by RemoteConfig.init.
 */
public class ReportConfig {

    public static final String TAG = "ReportConfig";

    public String serverUrl;
    public String appId;
    public int sdkVersion;
    public String primaryHost;
    public String backupHost;
    /**
     * Until this is true, DataFlyer.track drops events.
     */
    public boolean initialized;
    public Context context;
    public ConfigItemImpl configItem;
    public TaskExecutor taskExecutor;
    public ReportUploader reportUploader;
}
