/*
 * The uploader loop never starts by itself: someone must send message 1 to handler first. After
 * that, each round reschedules itself on the uploader's private thread, so rounds never overlap.
 * Rows are read from taskExecutor.store and deleted from it, and taskExecutor.sequence is lowered
 * by each deletion, so this class and the executor share both.
 */
package app.report.upload;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import app.sdk.core.track.engine.ReportConfig;
import app.work.TaskExecutor;
import app.work.db.RowStore;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the stored reports. Message 1 runs one round on the uploader's own thread: a batch of
 * stored rows is POSTed as one JSON array to the primary report host, or the backup host when that
 * fails; the sent rows are deleted; then message 1 comes again after a pause.
 */
public class ReportUploader {

    public static final String TAG = "ReportUploader";
    /**
     * Used as the query LIMIT, so 120 stored rows leave in three rounds of 50, 50 and 20.
     */
    private static final int BATCH_SIZE = 50;
    /**
     * Measured from the end of a round, so a slow POST pushes the next round back.
     */
    private static final long PAUSE_MS = 30_000L;

    public boolean started;
    public Context context;
    public final Handler handler;
    private final ReportConfig reportConfig;
    private final TaskExecutor taskExecutor;

    public ReportUploader(ReportConfig reportConfig, TaskExecutor taskExecutor) {
        this.reportConfig = reportConfig;
        this.taskExecutor = taskExecutor;
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        // Bound to the new thread's looper, so network work never runs on the thread that built
        // the uploader.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    uploadRound();
                    // Reschedules after every round, even an empty or failed one. Each message 1
                    // reschedules itself, so sending it twice starts two chains that each run
                    // every 30 s.
                    sendEmptyMessageDelayed(1, PAUSE_MS);
                }
            }
        };
    }

    private void uploadRound() {
        try {
            List<TaskExecutor.Row> rows = readRows(taskExecutor.store);
            if (rows.isEmpty()) {
                // An empty store sends no request, but the next round is still scheduled.
                return;
            }
            JSONArray batch = new JSONArray();
            for (TaskExecutor.Row row : rows) {
                // A row whose value is not JSON object text throws here, and the round ends
                // without sending or deleting anything.
                batch.put(new JSONObject(row.value));
            }
            // Short-circuit: the backup is tried only when the primary fails. Rows are deleted
            // only after a 2xx reply from one of them.
            if (post(reportConfig.primaryHost, batch) || post(reportConfig.backupHost, batch)) {
                int deleted = taskExecutor.store.deleteRows(rows);
                // Lowers the counter by the rows actually deleted, keeping it in step with the
                // table.
                taskExecutor.sequence.addAndGet(-deleted);
                Log.d(TAG, "sent " + rows.size() + " reports");
            }
        } catch (Exception | Error e) {
            Log.w(TAG, "upload round failed: " + e);
        }
    }

    // Each row is its id and, in the table's next column, the stored report.
    private static List<TaskExecutor.Row> readRows(RowStore store) {
        List<TaskExecutor.Row> rows = new ArrayList<>();
        // Ordered by _ID ascending, so the oldest rows go first.
        try (Cursor cursor = store.helper.getReadableDatabase().query(store.tableName, null, null, null,
                null, null, BaseColumns._ID, String.valueOf(BATCH_SIZE))) {
            int idColumn = cursor.getColumnIndexOrThrow(BaseColumns._ID);
            while (cursor.moveToNext()) {
                TaskExecutor.Row row = new TaskExecutor.Row();
                row.key = cursor.getInt(idColumn);
                // Relies on the report column coming right after _ID in the table.
                row.value = cursor.getString(idColumn + 1);
                rows.add(row);
            }
        }
        return rows;
    }

    private static boolean post(String host, JSONArray batch) {
        if (TextUtils.isEmpty(host)) {
            // A null or empty host fails without opening a connection, so an unset primary falls
            // through to the backup.
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(host).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(batch.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // Only 200 to 299 count as sent: 204 succeeds, while 404 or 500 keep the rows for the
            // next round.
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Log.w(TAG, "post to " + host + " failed: " + e);
            return false;
        }
    }
}
