/*
 * Runnable that writes one string through its owner's store. It logs the payload before the insert
 * and the owner's incremented shared counter after it.
 */
package app.work;

import android.util.Log;

import app.StringDecoder;

public class InsertTask implements Runnable {
    public final String payload;
    public final TaskExecutor owner;

    public InsertTask(TaskExecutor owner, String value) {
        this.owner = owner;
        this.payload = value;
    }

    @Override
    public void run() {
        try {
            Log.d(this.owner.logTag,
                    StringDecoder.codec.decode(
                            new byte[]{},
                            new byte[]{0x55, (byte) 0xea}
                    ) + this.payload);

            // Runs on whichever pool thread executes the task; if the insert throws, the catch
            // below skips the counter increment.
            this.owner.store.insertValue(this.payload);

            Log.d(this.owner.logTag,
                    StringDecoder.codec.decode(
                            new byte[]{},
                            new byte[]{}
                    ) + this.owner.sequence.incrementAndGet());
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
    }
}
