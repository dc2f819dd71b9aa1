/*
 * Resets the storage singleton by reflection and runs raw SQL against either the app database or
 * one event's database.
 */
package com.pelnenix.bearing.client;

import com.pelnenix.bearing.client.annotation.DBContext.DBContextType;
import com.pelnenix.bearing.client.util.db.StorageManager;

import java.lang.reflect.Field;

/**
 * Gives each test new, empty databases and fills them with the test's own rows.
 */
public final class TestDatabases {

    /**
     * Sets the private static instance and eventDatabaseOid fields of StorageManager to null, so
     * later calls find no cached manager and no open event.
     */
    public static void reset() throws Exception {
        for (String name : new String[] { "instance", "eventDatabaseOid" }) {
            Field field = StorageManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static void app(String... statements) {
        for (String sql : statements) {
            StorageManager.getInstance().getDatabase(DBContextType.APP).execSQL(sql);
        }
    }

    /**
     * The statements run only after openEventDatabase, because they go through getWritableDatabase
     * and are meant for this event's database.
     */
    public static void openEvent(String oid, String... statements) {
        StorageManager.getInstance().openEventDatabase(oid);
        for (String sql : statements) {
            StorageManager.getInstance().getWritableDatabase().execSQL(sql);
        }
    }
}
