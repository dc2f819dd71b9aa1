package com.pelnenix.bearing.client.util.resource;

import android.database.Cursor;

import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The resources of the open event's theme.
 */
public class ResourceProxy {

    /**
     * @return the themed image for the key as JSON with its "path", "uri" and "tintable"; null when
     *         the open event has none, or no event is open
     */
    public static JSONObject getThemedImageJsonForKey(String key) {
        SQLiteDatabaseHolder database = StorageManager.getInstance().getWritableDatabase();
        if (database == null || key == null) {
            return null;
        }
        Cursor cursor = database.rawQuery("SELECT path, uri, tintable FROM themed_images WHERE key = ?", new String[] { key });
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new JSONObject().put("path", cursor.getString(0)).put("uri", cursor.getString(1))
                    .put("tintable", cursor.getInt(2) != 0);
        } catch (JSONException e) {
            return null;
        } finally {
            cursor.close();
        }
    }
}
