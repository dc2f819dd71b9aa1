package com.pelnenix.bearing.client.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelnenix.bearing.client.annotation.DBContext.DBContextType;
import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.bearing.client.util.db.database.SQLCipherDatabase;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Named settings, stored as JSON text in the settings table of the app database or the open
 * event's.
 */
public class SettingsHelper {

    /**
     * @return the setting's JSON value, or null when it is missing or not JSON
     */
    public static Object settingJSONForName(String name, DBContextType type) {
        SQLCipherDatabase database = StorageManager.getInstance().getDatabase(type);
        if (database == null) {
            return null;
        }
        Cursor cursor = database.rawQuery("SELECT value FROM settings WHERE name = ?", new String[] { name });
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? new JSONTokener(cursor.getString(0)).nextValue() : null;
        } catch (JSONException e) {
            return null;
        } finally {
            cursor.close();
        }
    }

    public static void saveAppSettingValueForName(String value, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        StorageManager.getInstance().getAppDatabase()
                .insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
