/*
 * Stand-in for SQLCipher's SQLiteQueryBuilder (see SQLiteDatabase here): hands each call to
 * android.database.sqlite.SQLiteQueryBuilder.
 */
package net.sqlcipher.database;

import android.database.Cursor;

import java.util.Map;

public class SQLiteQueryBuilder {

    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public void appendWhere(CharSequence inWhere) {
        builder.appendWhere(inWhere);
    }

    public void setProjectionMap(Map<String, String> columnMap) {
        builder.setProjectionMap(columnMap);
    }

    public void setTables(String inTables) {
        builder.setTables(inTables);
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        // Runs on the wrapped Android handle with no encryption, unlike SQLCipher's builder.
        return builder.query(db.db, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }
}
