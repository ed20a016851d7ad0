/*
 * Holds the shared thread pool, the row store and an atomic counter, which InsertTask instances
 * reach through their owner reference. The constructor builds the pool and the RowStore together.
 */
package app.work;

import android.util.Log;

import app.StringDecoder;
import app.work.db.RowStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    public AtomicInteger sequence;
    public final String logTag = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    public ExecutorService executor;
    public RowStore store;

    public TaskExecutor() {
        // Four core threads and at most eight, with extra threads exiting after 30 idle seconds;
        // the queue holds 200 (20 * 10) tasks. Threads beyond four start only once the queue is
        // full.
        this.executor = new ThreadPoolExecutor(4, 8, 30, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(20 * 10),
                // Called when both the pool and its queue are full
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable runnable,
                                                  ThreadPoolExecutor executor) {
                        // A rejected task is only logged here, so it never runs.
                        Log.e(logTag, StringDecoder.codec.decode(
                                new byte[]{},
                                new byte[]{}
                        ));
                    }
                });
        this.store = new RowStore();
    }

    public static class Row {
        public String value;
        public int key;
    }
}
