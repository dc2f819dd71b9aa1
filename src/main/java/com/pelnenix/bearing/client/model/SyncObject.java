/*
 * A database record held as a map from column name to value. Subclasses declare their columns and
 * Java types in propertyNamesAndTypes, extending the base "oid". findByCriteria picks the database
 * from DBContext (the event database when absent) and the table from DatabaseTable, then builds
 * one instance per row with the no-argument constructor. It copies in each declared column that is
 * present and not NULL, converted by readColumn. The typed getters convert stored values back on
 * read, and parcelling writes and reads the whole map.
 */
package com.pelnenix.bearing.client.model;

import android.database.Cursor;
import android.os.Parcel;

import com.pelnenix.bearing.client.annotation.DBContext;
import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.bearing.client.util.db.database.SQLCipherDatabase;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.date.DateUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * A record of a database table: its values keyed by column name. The table comes from the
 * class's DatabaseTable, its database from DBContext (the open event's when absent).
 */
public abstract class SyncObject {

    private static final String TAG = SyncObject.class.getSimpleName();

    /**
     * Holds only the keys put here or read from a cursor. A key that is missing reads as null, or
     * as 0 in getAsIntPrimitive.
     */
    private final Map<String, Object> values = new HashMap<>();

    public SyncObject() {
    }

    @SuppressWarnings("unchecked")
    public SyncObject(Parcel in) {
        // Uses the subclass's class loader to read back the map that writeToParcel wrote.
        values.putAll(in.readHashMap(getClass().getClassLoader()));
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(values);
    }

    /**
     * The LinkedHashMap keeps insertion order, so "oid" comes first. Subclasses call super and
     * then add their own columns.
     */
    public LinkedHashMap<String, Class<?>> propertyNamesAndTypes() {
        LinkedHashMap<String, Class<?>> toReturn = new LinkedHashMap<>();
        toReturn.put("oid", String.class);
        return toReturn;
    }

    /**
     * The map is rebuilt on every call; findByCriteria calls this and propertyType for each row
     * and column.
     */
    public Set<String> propertyNames() {
        return propertyNamesAndTypes().keySet();
    }

    public Class<?> propertyType(String columnName) {
        return propertyNamesAndTypes().get(columnName);
    }

    public String getOid() {
        return getAsString("oid");
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public String getAsString(String key) {
        Object value = values.get(key);
        // Any stored type is turned into text. For example, an Integer 5 becomes "5".
        return value == null ? null : value.toString();
    }

    /**
     * @return true for true, a non-zero number, "true" or "1"; null when there is no value
     */
    public Boolean getAsBoolean(String key) {
        Object value = values.get(key);
        // A stored Boolean is returned as it is, and a missing key stays null rather than false.
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // For a number, any non-zero int value is true. For example, 2 gives true and 0 gives
            // false.
            return ((Number) value).intValue() != 0;
        }
        // Text is true only for "true" in any case or for "1". For example, "TRUE" gives true and
        // "yes" gives false.
        return "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString());
    }

    public Double getAsDouble(String key) {
        Object value = values.get(key);
        if (value == null || value instanceof Double) {
            return (Double) value;
        }
        // Non-numeric text makes Double.valueOf throw NumberFormatException.
        return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString());
    }

    /**
     * @return the value as an int, 0 when there is none
     */
    public int getAsIntPrimitive(String key) {
        Object value = values.get(key);
        if (value == null) {
            return 0;
        }
        // Text must be an integer: "42" parses, but "3.5" makes Integer.parseInt throw
        // NumberFormatException.
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
    }

    public Date getDate(String key, TimeZone timeZone) {
        return DateUtility.parse(getAsString(key), timeZone);
    }

    public DateUtility getDateHelper() {
        return new DateUtility();
    }

    /**
     * @return "key=value" for each key, comma separated
     */
    public String getFormattedValues(String... keys) {
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            // A missing key is written as null. For example, keys oid and name give "oid=abc,
            // name=null".
            builder.append(key).append('=').append(values.get(key));
        }
        return builder.toString();
    }

    public static <T extends SyncObject> List<T> findByCriteria(Class<T> clazz, String where, String orderBy) {
        return findByCriteria(clazz, where, null, orderBy);
    }

    /**
     * @return the records of the class's table that match, in order; empty when its database is
     *         not open
     */
    static <T extends SyncObject> List<T> findByCriteria(Class<T> clazz, String where, String[] whereArgs, String orderBy) {
        // Without a DBContext annotation the query goes to the open event's database.
        DBContext context = clazz.getAnnotation(DBContext.class);
        SQLCipherDatabase database = StorageManager.getInstance().getDatabase(
                context == null ? DBContext.DBContextType.EVENT : context.value());
        // The class must carry DatabaseTable, since its tableName names the queried table.
        String table = clazz.getAnnotation(DatabaseTable.class).tableName();
        List<T> results = new ArrayList<>();
        // If the chosen database is not open, nothing is queried and the empty list is returned.
        Cursor cursor = database == null ? null : database.query(false, table, null, where, whereArgs, null, null, orderBy, null);
        if (cursor == null) {
            return results;
        }
        try {
            while (cursor.moveToNext()) {
                // This needs a no-argument constructor. If reflection fails, the error is logged
                // and the rows built so far are returned.
                T object = clazz.getDeclaredConstructor().newInstance();
                for (String column : object.propertyNames()) {
                    // getColumnIndex gives -1 for a column that the table lacks. Absent and NULL
                    // columns stay out of the map, so their getters return null or 0.
                    int index = cursor.getColumnIndex(column);
                    if (index >= 0 && !cursor.isNull(index)) {
                        object.put(column, readColumn(cursor, index, object.propertyType(column)));
                    }
                }
                results.add(object);
            }
        } catch (ReflectiveOperationException e) {
            CCLogger.error(TAG, "findByCriteria", "cannot create " + clazz.getName(), e);
        } finally {
            // The cursor is closed on every path, including after a reflective failure.
            cursor.close();
        }
        return results;
    }

    private static Object readColumn(Cursor cursor, int index, Class<?> type) {
        // Booleans are read as text and become true only for "1" or "true"; an integer 1 comes
        // back as "1". Anything else, including "0", becomes false.
        if (type == Boolean.class) {
            String text = cursor.getString(index);
            return "1".equals(text) || "true".equalsIgnoreCase(text);
        } else if (type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == Long.class) {
            return cursor.getLong(index);
        } else if (type == Double.class) {
            return cursor.getDouble(index);
        }
        // Any other declared type, including String, is read as text.
        return cursor.getString(index);
    }
}
