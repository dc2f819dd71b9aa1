/*
 * Abstracts a query builder so callers set tables, projection map and extra WHERE text, then run
 * query, without depending on a particular SQLite library.
 */
package com.pelnenix.bearing.client.util.db.database;

import android.database.Cursor;

import java.util.Map;

/**
 * Provides access to an SQLiteQueryBuilder implementation
 */
public interface SQLiteQueryBuilderHolder {
    void appendWhere(CharSequence inWhere);
    Cursor query(String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder);
    void setProjectionMap(Map<String, String> columnMap);
    void setTables(String inTables);
}
