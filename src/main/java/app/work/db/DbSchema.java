/*
 * Supplies the table name as a decoded string; the static block decodes another string at class
 * load and discards it.
 */
package app.work.db;

import android.provider.BaseColumns;

import app.StringDecoder;

public class DbSchema implements BaseColumns {
    public static String getTableName() {
        return StringDecoder.codec.decode(
                new byte[]{},
                new byte[]{(byte) 0x86, (byte) 0xb9}
        );
    }

    static {
        StringDecoder.codec.decode(
                new byte[]{},
                new byte[]{}
        );
    }

}
