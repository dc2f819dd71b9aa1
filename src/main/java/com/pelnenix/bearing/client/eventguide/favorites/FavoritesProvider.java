package com.pelnenix.bearing.client.eventguide.favorites;

import android.content.Context;
import android.database.Cursor;

import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;
import com.pelnenix.bearing.game.model.Player;

/**
 * Reads the user's own records of the open event.
 */
public class FavoritesProvider {

    private static final FavoritesProvider instance = new FavoritesProvider();

    /**
     * The context is not needed: the open event's database comes from StorageManager.
     */
    public static FavoritesProvider getInstance(Context context) {
        return instance;
    }

    /**
     * @return the open event's player, or null while none is stored
     */
    public Player getPlayer() {
        SQLiteDatabaseHolder database = StorageManager.getInstance().getWritableDatabase();
        if (database == null) {
            return null;
        }
        Cursor cursor = database.rawQuery("SELECT is_leadership_shown, is_halted FROM player WHERE event_oid = ?",
                new String[] { StorageManager.getEventDatabaseOid() });
        try {
            return cursor.moveToFirst() ? new Player(cursor.getInt(0) != 0, cursor.getInt(1) != 0) : null;
        } finally {
            cursor.close();
        }
    }
}
