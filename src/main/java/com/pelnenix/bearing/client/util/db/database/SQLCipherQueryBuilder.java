/*
 * Adapts SQLCipher's SQLiteQueryBuilder to SQLiteQueryBuilderHolder, pairing a fresh builder with
 * the database it will run against. Callers configure it with setTables, setProjectionMap and
 * appendWhere, then call query, which executes on the stored handle.
 */
package com.pelnenix.bearing.client.util.db.database;

import android.database.Cursor;

import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

/**
 * Implementation of SQLiteQueryBuilderHolder for SQLCipher
 */
public class SQLCipherQueryBuilder implements SQLiteQueryBuilderHolder {

    private SQLiteDatabase db;
    private SQLiteQueryBuilder builder;

    public SQLCipherQueryBuilder(SQLiteDatabase db) {
        builder = new SQLiteQueryBuilder();
        this.db = db;
    }


    /**
     * Text accumulates across calls into the WHERE clause, which the builder ANDs with query's
     * selection; repeated calls on one instance keep adding.
     */
    public void appendWhere(CharSequence inWhere) {
        builder.appendWhere(inWhere);
    }


    public Cursor query(String[] projection, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        return builder.query(db, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }


    public void setProjectionMap(Map<String, String> columnMap) {
        builder.setProjectionMap(columnMap);
    }

    public void setTables(String inTables) {
        builder.setTables(inTables);
    }
}
