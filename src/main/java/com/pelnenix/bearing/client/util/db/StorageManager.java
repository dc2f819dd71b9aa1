package com.pelnenix.bearing.client.util.db;

import android.content.Context;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.annotation.DBContext.DBContextType;
import com.pelnenix.bearing.client.model.SettingsHelper;
import com.pelnenix.bearing.client.util.db.database.SQLCipherDatabase;
import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

/**
 * Holds the app database and the database of the open event, each created from its schema in
 * assets/sql on first open.
 */
public class StorageManager {

    private static StorageManager instance;
    private static String eventDatabaseOid;

    private SQLCipherDatabase appDatabase;
    private SQLCipherDatabase eventDatabase;
    private final DatabaseQueryHelper databaseQueryHelper = new DatabaseQueryHelper();

    public static synchronized StorageManager getInstance() {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    /**
     * @return the oid of the open event, or null while none is open
     */
    public static String getEventDatabaseOid() {
        return eventDatabaseOid;
    }

    public synchronized SQLCipherDatabase getAppDatabase() {
        if (appDatabase == null) {
            appDatabase = open("app.db", "sql/app.sql");
        }
        return appDatabase;
    }

    /**
     * Opens the database of this event, creating it if needed, and makes it the open event, kept
     * in the app setting "openEventOid".
     */
    public synchronized void openEventDatabase(String oid) {
        if (eventDatabase != null) {
            eventDatabase.close();
        }
        eventDatabase = open("event_" + oid + ".db", "sql/event.sql");
        eventDatabaseOid = oid;
        SettingsHelper.saveAppSettingValueForName(JSONObject.quote(oid), "openEventOid");
    }

    /**
     * @return the open event's database, or null while none is open
     */
    public SQLiteDatabaseHolder getWritableDatabase() {
        return eventDatabase;
    }

    public SQLCipherDatabase getDatabase(DBContextType type) {
        return type == DBContextType.APP ? getAppDatabase() : eventDatabase;
    }

    public DatabaseQueryHelper getDatabaseQueryHelper() {
        return databaseQueryHelper;
    }

    private static SQLCipherDatabase open(String name, String schemaAsset) {
        Context context = ApplicationDelegate.getContext();
        SQLCipherDatabase database = new SQLCipherDatabase(
                SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name).getPath(), name));
        try (InputStream in = context.getAssets().open(schemaAsset)) {
            String schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String statement : schema.split(";\\s*\n")) {
                if (!statement.trim().isEmpty()) {
                    database.execSQL(statement);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("schema " + schemaAsset + " not readable", e);
        }
        return database;
    }
}
