package com.pelnenix.bearing.client.util.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.pelnenix.bearing.client.annotation.DBContext.DBContextType;
import com.pelnenix.bearing.client.util.db.database.SQLCipherDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs queries in the app database or the open event's.
 */
public class DatabaseQueryHelper {

    /**
     * @return the rows, or null when the context's event is not the open one
     */
    public Cursor query(DBContext context, boolean distinct, String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        if (context.getOid() == null || !context.getOid().equals(StorageManager.getEventDatabaseOid())) {
            return null;
        }
        return StorageManager.getInstance().getDatabase(DBContextType.EVENT)
                .query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor cursorForRawQuery(String sql, DBContextType type) {
        SQLCipherDatabase database = StorageManager.getInstance().getDatabase(type);
        return database == null ? null : database.rawQuery(sql, null);
    }

    /**
     * @return the rows of a query in the open event's database, each as its columns' values
     */
    public List<ContentValues> resultsForQuery(String sql) {
        List<ContentValues> results = new ArrayList<>();
        Cursor cursor = cursorForRawQuery(sql, DBContextType.EVENT);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ContentValues row = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, row);
                    results.add(row);
                }
            } finally {
                cursor.close();
            }
        }
        return results;
    }
}
