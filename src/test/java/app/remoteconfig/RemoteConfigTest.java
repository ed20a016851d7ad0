/*
 * Tests RemoteConfig's reads from its static cachedConfig, its refresh and installed-app checks,
 * and how init fills a ReportConfig. It also tests the events EventReporter produces. Tests set
 * cachedConfig directly rather than loading it. Reported events are read back from the DataFlyer
 * log tag, where each tracked event is logged as "track " followed by its JSON.
 */
package app.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ad.report.ReportData;
import app.StringDecoder;
import app.ad.report.EventReporter;
import app.sdk.core.common.ConfigKeys;
import app.sdk.core.common.SpStore;
import app.sdk.core.track.engine.ReportConfig;

import com.taurusx.tax.core.TaurusXAdsCore;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @After
    public void forgetTheLoadedConfig() {
        // cachedConfig is static, so clearing it keeps one test's config from leaking into the
        // next.
        RemoteConfig.cachedConfig = null;
    }

    private static List<JSONObject> trackedEvents() throws Exception {
        List<String> lines = ShadowLog.getLogsForTag("DataFlyer").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("track ")).collect(Collectors.toList());
        List<JSONObject> events = new java.util.ArrayList<>();
        for (String line : lines) {
            // substring(6) drops the six-character prefix "track " and leaves the JSON.
            events.add(new JSONObject(line.substring(6)));
        }
        return events;
    }

    @Test
    public void defaultsWithoutALoadedConfig() {
        // With no config loaded, each getter returns its built-in default, such as 10000 for the
        // timeout and 300000 for the refresh interval.
        assertEquals(10000, RemoteConfig.getRequestTimeout());
        assertEquals(300000L, RemoteConfig.getMinRefreshInterval());
        assertEquals(0.5f, RemoteConfig.getVisibleAreaRatio(), 0);
        assertTrue(RemoteConfig.isBlackAreaClickEnabled());
        assertFalse(RemoteConfig.isDebugEnabled());
        assertEquals(0, RemoteConfig.getBlockedEvents().length());
        assertEquals("", RemoteConfig.getConfigString());
    }

    @Test
    public void getValueReadsALoadedConfigByTheTypeOfItsDefault() throws Exception {
        RemoteConfig.cachedConfig = new JSONObject("{\"n\":5,\"l\":12345678901,\"f\":1.5,\"b\":true,\"s\":\"x\","
                + "\"a\":[\"p\"],\"o\":{\"k\":1}}");
        // getValue chooses its reader by the default's type: an Integer default reads an int, and
        // a String default reads even a number as text, so 5 becomes "5".
        assertEquals(Integer.valueOf(5), RemoteConfig.getValue("n", 0));
        assertEquals(Long.valueOf(12345678901L), RemoteConfig.getValue("l", 0L));
        assertEquals(Float.valueOf(1.5f), RemoteConfig.getValue("f", 0f));
        assertEquals(Boolean.TRUE, RemoteConfig.getValue("b", false));
        assertEquals("x", RemoteConfig.getValue("s", ""));
        assertEquals("5", RemoteConfig.getValue("n", ""));
        assertEquals("[\"p\"]", RemoteConfig.getValue("a", new JSONArray()).toString());
        // A key that is there but of another type reads as that type's zero, not as the default.
        assertEquals(Integer.valueOf(0), RemoteConfig.getValue("s", 7));
        // Missing keys and the empty key both give the default.
        assertEquals(Integer.valueOf(7), RemoteConfig.getValue("missing", 7));
        assertEquals(Integer.valueOf(7), RemoteConfig.getValue("", 7));
        // The path separator is a hidden string: a key that holds it walks into the nested object.
        String separator = StringDecoder.decode(new byte[]{-37, -38}, new byte[]{-121, -12});
        // o followed by the separator and k reads k inside o, giving 1.
        assertEquals(Integer.valueOf(1), RemoteConfig.getValue("o" + separator + "k", 0));
    }

    @Test
    public void refreshIsDueWhenNothingWasRefreshed() {
        // With no stored refresh time, a refresh is due immediately.
        assertTrue(RemoteConfig.shouldRefresh(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void installedAppsOfTheConfigListAreRecorded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String listKey = StringDecoder.decode(new byte[]{}, new byte[]{42, -54});
        RemoteConfig.cachedConfig = new JSONObject().put(listKey,
                new JSONArray().put(context.getPackageName()).put("com.example.absent"));
        // Only listed packages that are installed get recorded: the test's own package is
        // installed, the absent one is not.
        RemoteConfig.reportInstalledApps(context);
        String recorded = SpStore.getInstance().getString(context, "");
        assertTrue(recorded.contains(context.getPackageName()));
        assertFalse(recorded.contains("com.example.absent"));
        // Recording also stores the current time, which must fall within the last minute.
        assertTrue(System.currentTimeMillis() - SpStore.getInstance().getLong(context,
                StringDecoder.decode(new byte[]{}, new byte[]{88, 54})) < 60000);
    }

    @Test
    public void initFillsTheReportConfigAndStopsAtTheHiddenDatabaseName() {
        // Static inputs that init copies: the app id, and the primary host built as hostPrefix
        // plus primaryHostKey.
        TaurusXAdsCore.getInstance().appId = "app-7";
        ConfigKeys.hostPrefix = "http://127.0.0.1:9";
        ConfigKeys.primaryHostKey = "/report";
        ReportConfig config = new ReportConfig();
        // The event database's name is a hidden string: opening the database fails, so the uploader
        // never starts and event 1000 is not tracked.
        assertThrows(StringIndexOutOfBoundsException.class,
                () -> RemoteConfig.init(RuntimeEnvironment.getApplication(), config));
        // Fields set before the failure stay set: the app id, SDK version 109, the primary host
        // and the context.
        assertEquals("app-7", config.appId);
        assertEquals(109, config.sdkVersion);
        assertEquals("http://127.0.0.1:9/report", config.primaryHost);
        assertEquals(RuntimeEnvironment.getApplication(), com.taurusx.tax.api.TaurusXAds.getContext());
        // The store's helper exists, but initialized stays false because init threw first.
        assertNotNull(config.taskExecutor.store.helper);
        assertFalse(config.initialized);
    }

    @Test
    public void eachReportMethodHandsItsEventToTheDataFlyer() throws Exception {
        // Clearing the log leaves only this test's track lines.
        ShadowLog.clear();
        EventReporter reporter = new EventReporter("pid-1", "req-1");
        reporter.reportRequest();
        reporter.reportTouch(1.5f, 2f);
        reporter.reportError(404);
        reporter.reportLoaded(System.currentTimeMillis() - 750);
        reporter.reportDownload("2001", 3, "timeout", System.currentTimeMillis() - 100);
        reporter.reportEvent("3001");
        List<JSONObject> events = trackedEvents();
        // Expected names in call order: request 1004, touch 1006, error 1005, loaded 1007, then
        // the given 2001 and 3001.
        String[] names = {"1004", "1006", "1005", "1007", "2001", "3001"};
        assertEquals(names.length, events.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], events.get(i).getString("event_name"));
            assertEquals("pid-1", events.get(i).getString("pid"));
            assertEquals("req-1", events.get(i).getString("request"));
            assertTrue(events.get(i).getLong("event_time") > 0);
        }
        // Each report adds its own field: x for touch, errorCode for error, and elapsed times for
        // loaded and download.
        assertEquals(1.5, events.get(1).getDouble("x"), 0);
        assertEquals(404, events.get(2).getInt("errorCode"));
        assertTrue(events.get(3).getLong("loaded_Time") >= 750);
        assertEquals("timeout", events.get(4).getString("msg"));
        assertTrue(events.get(4).getLong("downloadTime") >= 100);
        // A reporter built without a request id generates its own, different for each instance.
        assertFalse(new EventReporter("pid-1").requestId.equals(new EventReporter("pid-1").requestId));
    }

    @Test
    public void reportDataMergesItsExtrasAtTheTopLevel() throws Exception {
        ReportData.ReportInfo info = new ReportData.ReportInfo();
        // toJson puts the extras' keys at its top level, so they read back by name.
        info.extras = new JSONObject("{\"event_name\":\"1004\",\"pid\":\"p\"}");
        JSONObject json = new ReportData(info).toJson();
        assertEquals("1004", json.getString("event_name"));
        assertEquals("p", json.getString("pid"));
    }
}
