/*
 * Reads an encrypted JSON config file from the app's files directory into one static JSONObject
 * and serves typed settings from it, each with a fallback default. loadConfig decrypts the file at
 * getConfigFilePath and keeps the result in cachedConfig. getValue loads it lazily and walks
 * nested keys, and every getter goes through getValue. init fills a ReportConfig, sets up row
 * storage and the report uploader on its first successful call, then may track event "1000".
 * reportInstalledApps saves which configured packages are installed, rescanning only when the list
 * changes or a day has passed.
 */
package app.remoteconfig;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.StringDecoder;
import app.sdk.core.common.ConfigKeys;
import app.sdk.core.common.FileUtils;
import app.sdk.core.common.SpStore;
import app.sdk.core.track.engine.ReportConfig;
import app.sdk.core.track.item.ConfigItemImpl;
import app.report.upload.ReportUploader;
import sdk.core.impl.util.common.AdHelper;
import app.sdk.core.track.util.SystemInfo;
import app.sdk.core.track.util.context.AppContextHolder;
import app.work.TaskExecutor;
import app.work.db.DbHelper;
import app.work.db.DbSchema;
import app.work.db.RowStore;

import com.taurusx.tax.api.TaurusXAds;
import com.taurusx.tax.core.TaurusXAdsCore;
import com.taurusx.tax.log.LogUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so cachedConfig and the settings read from it are shared by every caller
 * in the process.
 */
public class RemoteConfig {
    public static final String fallbackName ;
    /**
     * Key handed to AdHelper.decrypt when loadConfig reads the cache file.
     */
    public static final String DECRYPT_KEY;
    public static final String defaultValue;
    /**
     * Together with cacheDirName, names the cache file that getConfigFilePath resolves under the
     * app's files directory.
     */
    public static final String cacheFileName;
    public static final String cacheDirName;
    public static final String defaultPrefix;
    public static final String defaultKeyValue;
    /**
     * Null until loadConfig succeeds, and set back to null when the context, path, read or
     * decryption fails, so the next getValue attempts the load again.
     */
    public static JSONObject cachedConfig;

    static {
        // Each final field is set once here, before any static method runs, so getters such as
        // getFallbackString can use them as defaults.
        defaultPrefix = StringDecoder.decoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decoder.decode(new byte[]{}, new byte[]{});
        cacheFileName = StringDecoder.decoder.decode(new byte[]{}, new byte[]{});
        cacheDirName = StringDecoder.decoder.decode(new byte[]{}, new byte[]{});
        DECRYPT_KEY = StringDecoder.decoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decoder.decode(new byte[]{}, new byte[]{});
        defaultKeyValue = StringDecoder.decoder.decode(new byte[]{}, new byte[]{});
        fallbackName = StringDecoder.decoder.decode(new byte[]{}, new byte[]{});
        defaultValue = StringDecoder.decoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decoder.decode(new byte[]{}, new byte[]{});
    }


    // Walks the nested config object along the key's path segments; the type of the default picks the reader.
    public static <T> T getValue(String key, T defaultValue) {
        // Stays null unless the last path segment is found, which makes the method return
        // defaultValue.
        T value = null;

        // Reads the file only when nothing is cached; a fresh read needs loadConfig(true).
        loadConfig(false);

        JSONObject currentLevel = cachedConfig;

        // An empty key or absent config skips the lookup entirely and logs the calling class and
        // method before returning the default.
        if (TextUtils.isEmpty(key) || currentLevel == null) {
            LogUtil.iv(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decoder.decode(new byte[]{}, new byte[]{}) + LogUtil.getCallClassAndMethod());
        } else {
            // Each segment but the last must name a nested object; the last names the value
            // itself.
            String[] parts = key.split(StringDecoder.decoder.decode(new byte[]{-37, -38}, new byte[]{-121, -12}));
            if (parts != null && parts.length > 0) {
                try {
                    for (int i = 0; i < parts.length; i++) {
                        String part = parts[i];
                        // A missing segment at any depth ends the walk with value still null, so
                        // the default is returned.
                        if (currentLevel.has(part)) {
                            if (i == parts.length - 1) {
                                // The reader follows the runtime class of defaultValue: passing
                                // 10000 reads with optInt, while 10000L reads with optLong. A null
                                // default matches no branch and falls to opt, returning the raw
                                // JSON value.
                                if (defaultValue instanceof Boolean) {
                                    value = (T) Boolean.valueOf(currentLevel.optBoolean(part));
                                } else if (defaultValue instanceof Long) {
                                    value = (T) Long.valueOf(currentLevel.optLong(part));
                                } else if (defaultValue instanceof Float) {
                                    value = (T) Float.valueOf((float) currentLevel.optDouble(part));
                                } else if (defaultValue instanceof Integer) {
                                    value = (T) Integer.valueOf(currentLevel.optInt(part));
                                } else if (defaultValue instanceof String) {
                                    value = (T) currentLevel.optString(part);
                                } else if (defaultValue instanceof Boolean) {
                                    value = (T) Boolean.valueOf(currentLevel.optBoolean(part));
                                } else {
                                    // For other defaults, such as a JSONArray, the stored value is
                                    // returned through an unchecked cast, so its type is only
                                    // checked where the caller assigns the result.
                                    value = (T) currentLevel.opt(part);
                                }
                            } else {
                                // getJSONObject throws when the segment holds a non-object, and
                                // the catch below then leaves value null, giving back the default.
                                currentLevel = currentLevel.getJSONObject(part);
                            }
                        } else {
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.iv(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decoder.decode(new byte[]{}, new byte[]{}) + e);
                }
            }
        }

        // A present key whose value the opt reader can't convert still yields that reader's own
        // fallback, e.g. optInt gives 0 for unparseable text, not defaultValue.
        return value != null ? value : defaultValue;
    }


    /**
     * Joins the configured package names into one delimited string and compares it with the saved
     * copy. On a change, or when the last scan is over a day old, it saves the scan time and the
     * subset that is installed.
     */
    public static void reportInstalledApps(Context context) {
        try {
            JSONArray installedApps = getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{42, -54}), new JSONArray());
            // An empty or missing list returns early, so no scan time is written.
            if (installedApps == null || installedApps.length() <= 0) {
                return;
            }
            String installedAppsStr = "";
            for (int i = 0; i < installedApps.length(); i++) {
                String pkg = installedApps.getString(i);
                installedAppsStr += pkg + StringDecoder.decoder.decode(new byte[]{53}, new byte[]{14, -10});
            }

            boolean appsChanged = false;
            // Saving the new joined list makes a repeat call with the same config count as
            // unchanged.
            if (!TextUtils.isEmpty(installedAppsStr)
                    && !installedAppsStr.equals(SpStore.getInstance().getString(context, StringDecoder.decoder.decode(new byte[]{}, new byte[]{0, -86})))) {
                appsChanged = true;
                SpStore.getInstance().putString(context, StringDecoder.decoder.decode(new byte[]{}, new byte[]{}), installedAppsStr);
            }

            // 86400000 ms is 24 hours; for example, a scan saved 25 hours ago gives 90000000 ms,
            // past the limit, so the scan runs again.
            boolean configExpired = (System.currentTimeMillis() - SpStore.getInstance().getLong(context,
                    StringDecoder.decoder.decode(new byte[]{}, new byte[]{23, -6})) > 86400000L);

            if (appsChanged || configExpired) {
                String installedPkgs = "";

                for (int i = 0; i < installedApps.length(); i++) {
                    String pkg = installedApps.getString(i);
                    // Only packages that SystemInfo reports as installed join the saved subset.
                    if (SystemInfo.isAppInstalled(context, pkg)) {
                        installedPkgs += pkg + StringDecoder.decoder.decode(new byte[]{81}, new byte[]{106, 47});
                    }
                }
                // The scan time is saved even when nothing is installed, but the subset is only
                // written when non-empty, so an earlier non-empty result stays in place.
                SpStore.getInstance().putLong(context, StringDecoder.decoder.decode(new byte[]{}, new byte[]{88, 54}), System.currentTimeMillis());
                if (!TextUtils.isEmpty(installedPkgs)) {
                    SpStore.getInstance().putString(context, StringDecoder.decoder.decode(new byte[]{}, new byte[]{}), installedPkgs);
                }
            }

        } catch (JSONException e) {
            // A JSONException from getString reaches the caller unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * The settings lines before the lock run on every call. Storage and the uploader are set up
     * only on the first call with a non-null context, and the event check after the lock also runs
     * every time.
     */
    public static void init(Context context, ReportConfig reportConfig) {

        // serverUrl falls back to the defaultValue field when the config lacks the key.
        reportConfig.serverUrl = getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}), defaultValue);

        reportConfig.appId = TaurusXAdsCore.getInstance().getAppId();

        reportConfig.sdkVersion = 109;

        reportConfig.primaryHost = ConfigKeys.combine(ConfigKeys.hostPrefix, ConfigKeys.primaryHostKey);
        reportConfig.backupHost = ConfigKeys.combine(ConfigKeys.hostPrefix, ConfigKeys.backupHostKey);

        // Locking on reportConfig keeps concurrent callers from building two executors or
        // uploaders.
        synchronized (reportConfig) {
            if (reportConfig.initialized) {
            } else if (context == null) {
                Log.e(ReportConfig.TAG, StringDecoder.decoder.decode(new byte[]{}, new byte[]{}));
            } else {
                Log.d(ReportConfig.TAG, StringDecoder.decoder.decode(new byte[]{}, new byte[]{}));
                // Stores the application context, not the caller's, because it lives on in
                // long-lived fields.
                reportConfig.context = context.getApplicationContext();
                AppContextHolder.setContext(reportConfig.context);
                reportConfig.configItem = new ConfigItemImpl();
                TaskExecutor taskExecutor = new TaskExecutor();
                reportConfig.taskExecutor = taskExecutor;
                // The executor's own store receives its helper and table name here, before
                // anything reads from it.
                RowStore rowStore = taskExecutor.store;
                rowStore.helper = new DbHelper(reportConfig.context, DbHelper.getDefaultDatabaseName());
                rowStore.tableName = DbSchema.getTableName();

                // Count the rows already stored so the executor starts from the persisted size.
                SQLiteDatabase readableDatabase = rowStore.helper.getReadableDatabase();
                Cursor cursor = null;
                int count;
                try {
                    cursor = readableDatabase.query(rowStore.tableName, null, null, null, null, null, null);
                    count = cursor.getCount();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    count = 0;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // For example, 12 stored rows start the sequence at 12, while a failed query
                // starts it at 0.
                taskExecutor.sequence = new AtomicInteger(count);

                ReportUploader reportUploader = new ReportUploader(reportConfig, reportConfig.taskExecutor);
                reportConfig.reportUploader = reportUploader;
                // The started flag under the uploader's lock means message 1 is sent to its
                // handler at most once.
                synchronized (reportUploader) {
                    if (reportUploader.started) {
                        Log.d(ReportUploader.TAG, StringDecoder.decoder.decode(new byte[]{}, new byte[]{-76, -45}));
                    } else {
                        Log.d(ReportUploader.TAG, StringDecoder.decoder.decode(new byte[]{}, new byte[]{32, -124}));
                        reportUploader.started = true;
                        reportUploader.context = reportConfig.context.getApplicationContext();
                        reportUploader.handler.sendEmptyMessage(1);
                    }
                }
                // Set last, so an exception above leaves initialized false and a later call
                // repeats the setup.
                reportConfig.initialized = true;
            }
        }
        // A blocked-list entry equal to "1000", ignoring case, suppresses the event below.
        JSONArray events = getBlockedEvents();
        boolean needAddEvent = true;
        for (int i = 0; i < events.length(); i++) {
            try {
                String eventStr = events.getString(i);
                if ("1000".equalsIgnoreCase(eventStr)) {
                    needAddEvent = false;
                    break;
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        // Tracked again on every call unless it is blocked, each time stamped with the current
        // time.
        if (needAddEvent) {
            JSONObject newEvent = new JSONObject();
            try {
                newEvent.put("event_name", "1000");
                newEvent.put("event_time", System.currentTimeMillis());
                TaurusXAdsCore.getInstance().getDataFlyer().trackEvent(newEvent);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Re-reads the file only when nothing is cached or force is true. Any failure leaves
     * cachedConfig null.
     */
    public static void loadConfig(boolean force) {
        if (cachedConfig == null || force) {
            Context context = TaurusXAds.getContext();
            if (context == null) {
                LogUtil.iv(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decoder.decode(new byte[]{}, new byte[]{}));
                cachedConfig = null;
                return;
            }

            String filePath = getConfigFilePath();
            if (TextUtils.isEmpty(filePath)) {
                LogUtil.iv(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decoder.decode(new byte[]{}, new byte[]{}));
                cachedConfig = null;
                return;
            }

            // An empty or unread file leaves decryptedConfig null, which clears an earlier config
            // on a forced reload.
            String configString = FileUtils.readFile(filePath);
            JSONObject decryptedConfig = null;
            try {
                if (!TextUtils.isEmpty(configString)) {
                    // Decryption and parsing share one catch, so either failing is logged and
                    // yields null.
                    configString = AdHelper.decrypt(DECRYPT_KEY, configString);
                    decryptedConfig = new JSONObject(configString);
                }
            } catch (Exception e) {
                LogUtil.iv(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decoder.decode(new byte[]{}, new byte[]{}) + e);
            }

            // Assigned even when null, so a forced reload of a bad file drops the previous config.
            cachedConfig = decryptedConfig;
        }
    }

    public static boolean shouldRefresh(Context context) {
        try {
            long lastRefreshTime = SpStore.getInstance().getLong(context, StringDecoder.decoder.decode(new byte[]{}, new byte[]{-67, 23}));
            long refreshInterval = getMinRefreshInterval();
            // The configured interval is floored at 300 s: 120000 ms is raised to 300000 ms, while
            // 600000 ms is kept.
            long minRefreshInterval = refreshInterval > TimeUnit.SECONDS.toMillis(300L)
                    ? refreshInterval
                    : TimeUnit.SECONDS.toMillis(300L);

            // For example, a refresh 400 s ago against the 300000 ms floor gives 400000 > 300000,
            // so the answer is true.
            boolean needRefresh = System.currentTimeMillis() - lastRefreshTime > minRefreshInterval;
            LogUtil.iv(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decoder.decode(new byte[]{}, new byte[]{}) + needRefresh);
            return needRefresh;
        } catch (Exception e) {
            // Any exception, e.g. from preferences, answers false.
            return false;
        }
    }

    public static String getConfigString() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{66, 118}), "");
    }

    public static String getConfigFilePath() {
        Context context = TaurusXAds.getContext();
        if (context == null) {
            LogUtil.iv(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decoder.decode(new byte[]{}, new byte[]{}));
            // A null path makes loadConfig treat the config as missing.
            return null;
        }

        File configDir = new File(context.getFilesDir(), cacheDirName);

        // The result of mkdirs is not checked; an existing directory is left as it is.
        configDir.mkdirs();

        File configFile = new File(configDir, cacheFileName);
        return configFile.getAbsolutePath();
    }

    /**
     * The Integer default 10000 selects the optInt reader.
     */
    public static int getRequestTimeout() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}), 10000);
    }

    /**
     * 1800 s gives a default of 1800000 ms, and the Long default selects optLong.
     */
    public static long getCacheTtlMs() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}),
                TimeUnit.SECONDS.toMillis(1800L));
    }

    /**
     * The default of 300000 ms equals the floor in shouldRefresh, so only larger configured values
     * change its interval.
     */
    public static long getMinRefreshInterval() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}),
                TimeUnit.SECONDS.toMillis(300L));
    }

    public static String getRewardName() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean isBlackAreaClickEnabled() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}), true);
    }

    public static int getRewardValue() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}), 1);
    }

    public static JSONArray getBlockedEvents() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}), new JSONArray());
    }

    /**
     * An empty configured string also falls back to fallbackName, not only a missing key.
     */
    public static String getFallbackString() {
        String fallback = getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}), fallbackName);
        return TextUtils.isEmpty(fallback) ? fallbackName : fallback;
    }

    /**
     * The Float default makes getValue read with optDouble, narrowed to float.
     */
    public static float getVisibleAreaRatio() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{49, 83}), 0.5F);
    }

    public static float getCloseButtonSizeRatio() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{-61, 16}), 1.0F);
    }

    public static int getJumpMethod() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{-44, 69}), 2);
    }

    /**
     * 3 s gives 3000 ms as a Long default, read with optLong.
     */
    public static long getPlayDurationMs() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{-113, -93}),
                TimeUnit.SECONDS.toMillis(3L));
    }

    public static String getStringSetting() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}), defaultKeyValue);
    }

    /**
     * The int literal default makes getValue read with optInt, and the Integer result widens to
     * long on return.
     */
    public static long getInstlCloseTimeMs() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}), 30000);
    }

    public static boolean isDebugEnabled() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}), false);
    }

    /**
     * As in getInstlCloseTimeMs, the int default 3000 selects optInt and the value widens to long.
     */
    public static long getEndcardCloseTimeMs() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{}), 3000);
    }


    /**
     * The int default 70000 selects optInt, and the result widens to long.
     */
    public static long getRewardCloseTimeMs() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{-104, -95}), 70000);
    }

    /**
     * 1 s gives 1000 ms as a Long default, read with optLong.
     */
    public static long getShowDurationMs() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{-97, -25}),
                TimeUnit.SECONDS.toMillis(1L));
    }


    /**
     * The Long literal 30000L selects optLong, unlike the int defaults of the other close-time
     * getters.
     */
    public static long getSkipTimeMs() {
        return getValue(StringDecoder.decoder.decode(new byte[]{}, new byte[]{-101, -8}), 30000L);
    }

}
