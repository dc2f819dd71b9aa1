/*
 * Exercises the data layer under the screens against the reset test databases. It covers the event
 * content provider's routing, MIME types and change notifications, the SQLCipherDatabase wrapper
 * and its query builder, Location's related-record lookup, EventCache persistence and the sponsors
 * provider. setUp seeds the app database with a settings row naming user "me" and one event, e1.
 * It then opens e1 with two activities, two tracks, the links between them and three schedule
 * items, and single tests add more rows through openEvent. Queries go through the application's
 * ContentResolver, and column() reads each cursor and closes it.
 */
package com.pelnenix.bearing.client.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.pelnenix.bearing.client.TestDatabases;
import com.pelnenix.bearing.client.eventdirectory.event.cache.EventCache;
import com.pelnenix.bearing.client.eventguide.sponsors.content.SponsorsContentProvider;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.Location;
import com.pelnenix.bearing.client.model.SettingsHelper;
import com.pelnenix.bearing.client.util.db.database.SQLCipherDatabase;
import com.pelnenix.bearing.client.util.db.database.SQLiteQueryBuilderHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() throws Exception {
        TestDatabases.reset();
        // The user ident "me" matches s2's invitation_ident, and that is what puts s2 in
        // my-schedule.
        TestDatabases.app("INSERT INTO settings VALUES ('user', '{\"ident\":\"me\"}')",
                "INSERT INTO events (oid, name) VALUES ('e1', 'Expo')");
        TestDatabases.openEvent("e1",
                "INSERT INTO activities (pk, oid, activity_name, start_datetime) VALUES (1, 'a1', 'Keynote', '2026-05-01 09:00:00'), (2, 'a2', 'Lunch', '2026-05-01 12:00:00')",
                "INSERT INTO tracks (oid, name) VALUES ('t1', 'Main'), ('t2', 'Side')",
                "INSERT INTO activity_tracks VALUES ('a1', 't1'), ('a1', 't2'), ('a2', 't1')",
                "INSERT INTO schedule_items (oid, activity_oid, invitation_ident) VALUES ('s1', 'a1', NULL), ('s2', 'a2', 'me'), ('s3', 'a2', 'other')");
    }

    private Uri uri(String oid, String path) {
        // The first path segment picks the event, so a URI for e2 reaches no open event.
        return Uri.parse("content://" + EventContentProvider.AUTHORITY + "/" + oid + "/" + path);
    }

    /**
     * Reads the named column of each remaining row as a string, then closes the cursor. A missing
     * column makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    private List<String> column(Cursor cursor, String column) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
        }
        cursor.close();
        return values;
    }

    @Test
    public void eventContentProviderServesTheOpenEventOnly() {
        assertEquals(List.of("a1", "a2"), column(resolver.query(uri("e1", "activities"), null, null, null, "oid"), "oid"));
        // All three schedule items come back, invited or not.
        assertEquals(3, resolver.query(uri("e1", "schedule-items"), null, null, null, null).getCount());
        // activity-tracks gives one row per activity, a1 and a2, even though a1 has two track
        // links.
        assertEquals(List.of("a1", "a2"), column(resolver.query(uri("e1", "activity-tracks"), null, null, null, "oid"), "oid"));
        assertEquals(List.of("s1", "s2"), column(resolver.query(uri("e1", "my-schedule"), null, null, null, "oid"), "oid"));
        // A selection on name narrows my-schedule to the Lunch item, so the activity's name is a
        // queryable column on that path.
        assertEquals(List.of("s2"), column(resolver.query(uri("e1", "my-schedule"), null, "name = ?", new String[] { "Lunch" }, null), "oid"));
        // An event other than the open one, or an unknown path, gives a null cursor instead of an
        // exception.
        assertNull(resolver.query(uri("e2", "activities"), null, null, null, null));
        assertNull(resolver.query(uri("e1", "people"), null, null, null, null));

        // getType answers for map paths only: a locations path under a map gets the .locations dir
        // type despite the extra segment, while activities gets null.
        assertEquals("vnd.android.cursor.dir/" + EventContentProvider.AUTHORITY + ".locations", resolver.getType(uri("e1", "maps/m1/x/locations")));
        assertEquals("vnd.android.cursor.dir/" + EventContentProvider.AUTHORITY + ".maps", resolver.getType(uri("e1", "maps/m1")));
        assertNull(resolver.getType(uri("e1", "activities")));
    }

    @Test
    public void notifyForTheActivityTracksSourcesAlsoNotifiesActivityTracks() {
        ShadowContentResolver shadow = Shadows.shadowOf(resolver);
        // Each of these three paths must notify its own URI and then activity-tracks, in that
        // order.
        for (String path : new String[] { "group-restrictions", "activities", "schedule-items" }) {
            shadow.getNotifiedUris().clear();
            EventContentProvider.notifyForUri(uri("e1", path), Event.getSelectedEvent(), resolver);
            List<Uri> notified = new ArrayList<>();
            for (ShadowContentResolver.NotifiedUri n : shadow.getNotifiedUris()) {
                notified.add(n.uri);
            }
            assertEquals(List.of(uri("e1", path), uri("e1", "activity-tracks")), notified);
        }

        shadow.getNotifiedUris().clear();
        EventContentProvider.notifyForUri(uri("e1", "people"), Event.getSelectedEvent(), resolver);
        // Other paths, people for example, send only their single notification.
        assertEquals(1, shadow.getNotifiedUris().size());
    }

    @Test
    public void sqlCipherDatabaseWritesReadsAndRollsBack() {
        // Works on the app database directly, without going through any content provider.
        SQLCipherDatabase db = StorageManager.getInstance().getAppDatabase();
        ContentValues values = new ContentValues();
        values.put("oid", "x1");
        values.put("name", "First");
        assertTrue(db.insert("events", null, values) > 0);
        values.put("name", "Second");
        assertEquals(1, db.update("events", values, "oid = ?", new String[] { "x1" }));
        // An update on a missing table comes back as 0 instead of an exception.
        assertEquals(0, db.update("no_such_table", values, null, null));

        // setTransactionSuccessful is never called, so endTransaction rolls back the x2 insert and
        // only x1, now named Second, remains.
        db.beginTransaction();
        values.put("oid", "x2");
        db.insertOrThrow("events", null, values);
        assertTrue(db.inTransaction());
        db.endTransaction();
        assertEquals(List.of("Second"), column(db.query("events", new String[] { "name" }, "oid LIKE 'x%'", null, null, null, null), "name"));

        // The builder is bound to this database, so its query takes no database argument;
        // appendWhere limits every query it runs to x1.
        SQLiteQueryBuilderHolder builder = db.getSQLiteQueryBuilder();
        builder.setTables("events");
        builder.appendWhere("oid = 'x1'");
        assertEquals(List.of("Second"), column(builder.query(new String[] { "name" }, null, null, null, null, null), "name"));
        assertEquals(1, db.delete("events", "oid = ?", new String[] { "x1" }));
    }

    @Test
    public void locationFindsItsOwnMapRecords() {
        TestDatabases.openEvent("e1",
                "INSERT INTO locations (oid, map_oid, name) VALUES ('l1', 'm1', 'Hall'), ('l2', 'm1', 'Room')",
                "UPDATE activities SET location_oid = 'l1' WHERE oid = 'a1'",
                "UPDATE activities SET location_oid = 'l2' WHERE oid = 'a2'",
                "INSERT INTO organizations (oid, organization_name, location_oid) VALUES ('o1', 'Acme', 'l1')");
        // Location l1 on map m1 holds the Keynote activity and the Acme organization; Lunch is at
        // l2 and is left out.
        Location location = new Location();
        location.put("oid", "l1");
        location.setMapOid("m1");
        List<String> names = new ArrayList<>();
        // Each related record carries its display name in entity_name; in this data the activity
        // comes before the organization.
        for (ContentValues row : location.getChildRelatedRecords()) {
            names.add(row.getAsString("entity_name"));
        }
        assertEquals(List.of("Keynote", "Acme"), names);
        // The same location oid under another map finds nothing, so the lookup matches on both the
        // location and its map.
        location.setMapOid("m2");
        assertTrue(location.getChildRelatedRecords().isEmpty());
    }

    @Test
    public void eventCacheKeepsDownloadRecordsInTheAppSetting() throws Exception {
        // Clears the singleton so that getInstance builds a fresh cache and not one left over from
        // another test.
        Field field = EventCache.class.getDeclaredField("_instance");
        field.setAccessible(true);
        field.set(null, null);
        EventCache cache = EventCache.getInstance();
        // Each entry is keyed by the JSON's oid and carries a status string that isQueued,
        // isDownloading, isFailed and isPaused test.
        cache.addEventToCache(new JSONObject().put("oid", "q"), "queued");
        cache.addEventToCache(new JSONObject().put("oid", "d"), "downloading");
        cache.addEventToCache(new JSONObject().put("oid", "f"), "failed");
        assertTrue(cache.isQueued("q") && cache.isDownloading("d") && cache.isFailed("f"));
        assertFalse(cache.isPaused("q") || cache.isQueued("none"));
        cache.removeEventFromCache("f");

        // A second instance made through the private constructor must rebuild its entries from
        // storage: q and d in insertion order, with the removed f gone.
        Constructor<EventCache> constructor = EventCache.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        EventCache restored = constructor.newInstance();
        assertEquals(List.of("q", "d"), new ArrayList<>(restored.getCache().keySet()));
        assertTrue(restored.isQueued("q"));
        assertNull(restored.getCachedEvent("f"));
        // The cache is stored as a JSON object in the app settings under cachedDownloadInfo.
        assertTrue(SettingsHelper.settingJSONForName("cachedDownloadInfo", com.pelnenix.bearing.client.annotation.DBContext.DBContextType.APP) instanceof JSONObject);
    }

    @Test
    public void sponsorsProviderListsViewableSponsorsWithLevelLocationAndImage() {
        // Acme is a sponsor with a level, location and image, and Plain has is_sponsor 'n'. Secret
        // is restricted to g9, which has no user_groups row, while Members is restricted to g1,
        // which has one. Only Acme and Members come back.
        TestDatabases.openEvent("e1",
                "INSERT INTO sponsorship_levels (oid, name) VALUES ('gold', 'Gold')",
                "INSERT INTO locations (oid, name) VALUES ('l1', 'Booth 1')",
                "INSERT INTO organizations (oid, organization_name, location_oid, sponsorship_level_oid, is_sponsor) VALUES"
                        + " ('o1', 'Acme', 'l1', 'gold', 'y'), ('o2', 'Plain', NULL, NULL, 'n'), ('o3', 'Secret', NULL, 'gold', 't'), ('o4', 'Members', NULL, NULL, '1')",
                "INSERT INTO assets (entity_table_name, entity_record_oid, asset_type, asset_url) VALUES ('organizations', 'o1', 'IMAGE_MAIN', 'file:///acme.png')",
                "INSERT INTO user_groups (oid, name) VALUES ('g1', 'Members')",
                "INSERT INTO group_restrictions (oid, entity_table_name, entity_record_oid, group_oid) VALUES ('r1', 'organizations', 'o3', 'g9'), ('r2', 'organizations', 'o4', 'g1')");
        // The projection uses the provider's table aliases o, a, l and s, and the COALESCE turns a
        // missing location into an empty string.
        Cursor cursor = resolver.query(SponsorsContentProvider.getUri(), new String[] { "o.pk", "o.oid", "a.asset_url", "o.organization_name",
                "COALESCE(l.name, IFNULL(o.location_name,''))", "IFNULL(s.name, '')" }, null, null, "o.oid");
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        // Columns follow the projection: 3 is the name, 4 the location, 5 the level and 2 the
        // image URL.
        assertEquals("Acme Booth 1 Gold file:///acme.png", cursor.getString(3) + " " + cursor.getString(4) + " " + cursor.getString(5) + " " + cursor.getString(2));
        cursor.moveToNext();
        // Members has neither location nor level, so its location column reads as an empty string.
        assertEquals("o4", cursor.getString(1));
        assertEquals("", cursor.getString(4));
        cursor.close();
    }
}
