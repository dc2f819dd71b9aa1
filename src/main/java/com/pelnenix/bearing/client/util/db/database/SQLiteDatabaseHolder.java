/*
 * Declares the database operations the storage code calls, so callers work with one type whatever
 * implementation holds the database. StorageManager hands out the open event's database as this
 * type, and ResourceProxy, PlayerUpdateTask and GuideActivity query and write through it.
 */
package com.pelnenix.bearing.client.util.db.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A database, whatever implementation holds it.
 */
public interface SQLiteDatabaseHolder {
    Object get();
    boolean isOpen();
    void close();
    void execSQL(String sql);
    void beginTransaction();
    void setTransactionSuccessful();
    void endTransaction();
    boolean yieldIfContendedSafely();
    boolean inTransaction();
    long insertOrThrow(String tableName, String nullColumnHack, ContentValues values);
    int delete(String table, String whereClause, String[] whereArgs);
    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);
    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy);
    Cursor rawQuery(String sql, String[] selectionArgs);
    /**
     * The overload with distinct is the one DatabaseQueryHelper.query calls on the open event's
     * database.
     */
    Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);
    int update(String table, ContentValues values, String whereClause, String[] whereArgs);
    long insert(String table, String nullColumnHack, ContentValues values);
    /**
     * conflictAlgorithm takes the SQLiteDatabase CONFLICT_ constants; PlayerUpdateTask passes
     * CONFLICT_REPLACE so a conflicting row is replaced rather than rejected.
     */
    long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm);
    SQLiteQueryBuilderHolder getSQLiteQueryBuilder();
}
