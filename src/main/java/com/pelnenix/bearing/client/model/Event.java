/*
 * An event record of the app database, loaded through SyncObject with the columns that
 * propertyNamesAndTypes adds. It is parcelled as SyncObject's value map. The static helpers find
 * the open event by the oid that StorageManager reports, then check that event's comma-separated
 * enabled_features.
 */
package com.pelnenix.bearing.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.bearing.client.annotation.DBContext;
import com.pelnenix.bearing.client.util.db.StorageManager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * An event of the app database. Its enabled features are a comma-separated list of keys.
 */
@DBContext(DBContext.DBContextType.APP)
@DatabaseTable(tableName = "events")
public class Event extends SyncObject implements Parcelable {

    /**
     * A feature's key is the exact text searched for among the items of enabled_features.
     */
    public enum Feature {
        ATTENDEE_APPOINTMENTS("attendee_appointments");

        private final String key;

        Feature(String key) {
            this.key = key;
        }
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public Event() {
    }

    /**
     * Reads the value map that SyncObject.writeToParcel wrote, so both sides must stay in step.
     */
    public Event(Parcel in) {
        super(in);
    }

    @Override
    public LinkedHashMap<String, Class<?>> propertyNamesAndTypes() {
        LinkedHashMap<String, Class<?>> toReturn = super.propertyNamesAndTypes();
        toReturn.put("name", String.class);
        toReturn.put("time_zone", String.class);
        toReturn.put("is_downloaded", Boolean.class);
        toReturn.put("session_scheduling_enabled", Boolean.class);
        toReturn.put("enabled_features", String.class);
        return toReturn;
    }

    /**
     * @return the open event, or null while none is open
     */
    public static Event getSelectedEvent() {
        String oid = StorageManager.getEventDatabaseOid();
        // With no open event the lookup is skipped. Otherwise the first matching record is used.
        List<Event> events = oid == null ? null : findByCriteria(Event.class, "oid = ?", new String[] { oid }, null);
        return events == null || events.isEmpty() ? null : events.get(0);
    }

    /**
     * @return whether the open event has this feature enabled
     */
    public static boolean isFeatureEnabled(Feature feature) {
        Event event = getSelectedEvent();
        String features = event == null ? null : event.getAsString("enabled_features");
        // The separator pattern allows spaces around commas. For example, "attendee_appointments ,
        // maps" splits into "attendee_appointments" and "maps", so ATTENDEE_APPOINTMENTS is found.
        // A missing open event or a null column gives false.
        return features != null && Arrays.asList(features.split("\\s*,\\s*")).contains(feature.key);
    }

    public boolean isSessionSchedulingEnabled() {
        // A missing value counts as disabled; only a value read as true enables it.
        return Boolean.TRUE.equals(getAsBoolean("session_scheduling_enabled"));
    }

    public String getName() {
        return getAsString("name");
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
