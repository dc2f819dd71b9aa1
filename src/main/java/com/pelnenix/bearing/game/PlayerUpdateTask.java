/*
 * Stores the player's leadership and halted flags for an event on a background thread. The
 * constructor captures the values, and doInBackground writes them as one row of the open event's
 * player table, replacing any conflicting row.
 */
package com.pelnenix.bearing.game;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;

/**
 * Stores the player's new state for the event in the open event's player table, where
 * FavoritesProvider.getPlayer reads it.
 */
public class PlayerUpdateTask extends AsyncTask<Void, Void, Void> {

    private final String eventOid;
    private final boolean leadershipShown;
    private final boolean halted;

    public PlayerUpdateTask(String eventOid, boolean leadershipShown, boolean halted) {
        this.eventOid = eventOid;
        this.leadershipShown = leadershipShown;
        this.halted = halted;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        SQLiteDatabaseHolder database = StorageManager.getInstance().getWritableDatabase();
        // While no event is open, nothing is written and the task ends without any notice.
        if (database != null) {
            ContentValues values = new ContentValues();
            values.put("event_oid", eventOid);
            values.put("is_leadership_shown", leadershipShown);
            values.put("is_halted", halted);
            // CONFLICT_REPLACE makes a repeated update overwrite the earlier row instead of
            // failing on the table's key.
            database.insertWithOnConflict("player", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        return null;
    }
}
