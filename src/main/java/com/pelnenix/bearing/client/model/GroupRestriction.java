package com.pelnenix.bearing.client.model;

import android.database.Cursor;

import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;

/**
 * Restricts records of the open event to user groups.
 */
public class GroupRestriction {

    /**
     * @return true when the record has no restriction, or one of them is a group of the user's
     */
    public static boolean isUserAllowedToViewEntity(String tableName, String oid) {
        SQLiteDatabaseHolder database = StorageManager.getInstance().getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT COUNT(gr.oid), COUNT(g.oid) FROM group_restrictions gr"
                + " LEFT JOIN user_groups g ON gr.group_oid = g.oid"
                + " WHERE gr.entity_table_name = ? AND gr.entity_record_oid = ?", new String[] { tableName, oid });
        try {
            cursor.moveToFirst();
            return cursor.getInt(0) == 0 || cursor.getInt(1) > 0;
        } finally {
            cursor.close();
        }
    }
}
