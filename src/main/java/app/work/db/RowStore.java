/*
 * Writes to one table: insertValue adds a row with one column value, and deleteRows removes rows
 * matching the keys of TaskExecutor.Row items. Both methods get the writable database from the
 * helper on every call and use tableName as the target.
 */
package app.work.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.StringDecoder;
import app.work.TaskExecutor;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class RowStore {
    public RowStore() {
        StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        );
    }

    public String tableName;
    public DbHelper helper;

    public int deleteRows(List<TaskExecutor.Row> buffer) {
        SQLiteDatabase db = helper.getWritableDatabase();

        // This single count sizes both the selection text and the argument array, which keeps the
        // two in step.
        int countRows = buffer.size();

        String whereSql = new StringBuilder()
                .append(StringDecoder.codec.decode(
                        new byte[]{},
                        new byte[]{(byte) 0xf9, (byte) 0x58})
                )
                .append(

                        new StringBuilder(countRows * 2 - 1)

                                // first element, then one more per remaining row
                                .append(

                                        StringDecoder
                                                .codec
                                                .decode(new byte[]{0x2d}, new byte[]{})
                                )

                                .append(
                                        IntStream.range(1, countRows)
                                                .mapToObj(j -> StringDecoder.codec.decode(
                                                        new byte[]{(byte) 0x93,
                                                                (byte) 0xed},
                                                        new byte[]{(byte) 0xbf,
                                                                (byte) 0xd2}
                                                ))
                                                .collect(Collectors.joining())
                                ).toString()
                )
                .append(
                        StringDecoder.codec.decode(
                                new byte[]{(byte) 0x81},
                                new byte[]{(byte) 0xa8, (byte) 0xae}
                        )
                ).toString();
        // Keys become strings in list order, so keys 7 and 9 give {"7", "9"}, and they are bound
        // in that order.
        String[] whereArgs = new String[countRows];
        for (int i = 0; i < countRows; i++)
            whereArgs[i] = String.valueOf(buffer.get(i).key);

        // Returns the row count that SQLiteDatabase.delete reports as removed.
        return db.delete(this.tableName, whereSql, whereArgs);
    }

    public long insertValue(String value) {
        SQLiteDatabase db = this.helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(
                StringDecoder.codec.decode(
                        new byte[]{},
                        new byte[]{(byte) 0x98, (byte) 0x40}
                ), value);

        // Returns the new row ID, or -1 on failure, as SQLiteDatabase.insert does.
        return db.insert(this.tableName, null, values);
    }
}
