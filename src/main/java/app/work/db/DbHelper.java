/*
 * SQLiteOpenHelper for the table named by DbSchema. Android calls onCreate on the first open, and
 * it runs one SQL statement built from decoded fragments around that table name. With the version
 * fixed at 1, onUpgrade is not reached.
 */
package app.work.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.StringDecoder;

public class DbHelper extends SQLiteOpenHelper {
    public DbHelper(Context context, String databaseName) {
        // Null selects the default cursor factory; onUpgrade is only invoked when a version higher
        // than 1 is passed here.
        super(context, databaseName, null, 1);
    }

    public static String getDefaultDatabaseName() {
        return StringDecoder.codec.decode(
                new byte[]{},
                new byte[]{}
        );
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The parts are concatenated in order, a leading fragment, the table name, then five more
        // fragments, and execSQL runs the result once as one statement.
        sqLiteDatabase.execSQL(
                StringDecoder.codec.decode(
                        new byte[]{},
                        new byte[]{}
                ) + DbSchema.getTableName() + StringDecoder.codec.decode(
                new byte[]{},
                new byte[]{}
        ) +

                StringDecoder.codec.decode(
                        new byte[]{},
                        new byte[]{}
                ) +

                StringDecoder.codec.decode(
                        new byte[]{},
                        new byte[]{}
                ) +

                StringDecoder.codec.decode(
                        new byte[]{},
                        new byte[]{}
                ) +

                StringDecoder.codec.decode(
                        new byte[]{},
                        new byte[]{}
                )
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
