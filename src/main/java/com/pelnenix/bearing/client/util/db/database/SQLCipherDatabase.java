/*
 * Wraps a SQLCipher SQLiteDatabase behind the SQLiteDatabaseHolder interface so callers stay off
 * the library type. Methods that call into the handle check it for null first and then do nothing,
 * returning 0, false or null instead of failing. query logs and swallows IllegalArgumentException,
 * and update does the same for SQLiteException. getSQLiteQueryBuilder hands the same handle to a
 * new SQLCipherQueryBuilder, so both issue statements on one connection.
 */
package com.pelnenix.bearing.client.util.db.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelnenix.util.CCLogger;

import java.util.Arrays;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class SQLCipherDatabase implements SQLiteDatabaseHolder {

    /**
     * May be null; a holder built with null behaves as a database that is never open and whose
     * calls return 0, false or null.
     */
    private SQLiteDatabase db;

    public SQLCipherDatabase(SQLiteDatabase database){
        db = database;
    }

    public Object get() {
        return db;
    }

    public boolean isOpen() {
        return db != null && db.isOpen();
    }

    public void close() {
        // Closes the handle but keeps the reference, so isOpen then reports the handle's own
        // closed state rather than a null check.
        if(db != null)db.close();
    }


    public void execSQL(String sql) {
        if(db != null) {
            db.execSQL(sql);
        }
    }

    /**
     * Standard SQLite pairing applies: beginTransaction, then setTransactionSuccessful, then
     * endTransaction in a finally block; endTransaction commits only if marked successful,
     * otherwise rolls back.
     */
    public void beginTransaction() {
        if(db != null)db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        if(db != null)db.setTransactionSuccessful();
    }

    public void endTransaction() {
        if(db != null)db.endTransaction();
    }

    public boolean yieldIfContendedSafely() {
        return db != null && db.yieldIfContendedSafely();
    }

    public boolean inTransaction() {
        return db != null && db.inTransaction();
    }


    /**
     * A null handle returns 0 without throwing; with a handle, a failed insert surfaces as an
     * exception from the wrapped call.
     */
    public long insertOrThrow(String tableName, String nullColumnHack, ContentValues values) {
        long retval = 0;
        if(db != null) {
            retval = db.insertOrThrow(tableName, nullColumnHack, values);
        }
        return retval;
    }


    public int delete(String table, String whereClause, String[] whereArgs) {
        int retval = 0;
        if(db != null) {
            retval = db.delete(table, whereClause, whereArgs);
        }
        return retval;
    }


    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }


    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }


    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db != null ? db.rawQuery(sql, selectionArgs) : null;
    }

    /**
     * Both shorter overloads end here with distinct false; an IllegalArgumentException from the
     * library is logged with every argument and turned into a null cursor, so callers must
     * null-check.
     */
    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        try {
            if (db != null)
                return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit );
        }
        catch (IllegalArgumentException iae) {
            CCLogger.error(getClass().getSimpleName(), "query", "Illegal argument - distinct = " + distinct + ", table = " + table + ", columns = " + (columns != null ? Arrays.toString(columns) : columns) + ", selection = " + selection + ", selectionArgs = " + (selectionArgs != null ? Arrays.toString(selectionArgs) : selectionArgs) + ", groupBy = " + groupBy + ", having = " + having + ", orderBy = " + orderBy + ", limit = " + limit, iae);
        }

        return null;
    }


    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int retval = 0;
        if(db != null) {
            try {
                // A SQLiteException is logged and the method returns 0, the same value as a null
                // handle or no matching rows.
                retval = db.update(table, values, whereClause, whereArgs);
            } catch(SQLiteException sqle) {
                CCLogger.error(SQLCipherDatabase.class.getSimpleName(), "update", "Error updating database table " + table + ".  Error: ", sqle);
            }
        }
        return retval;
    }


    public long insert(String table, String nullColumnHack, ContentValues values) {
        long retval = 0;
        if(db != null) {
            // Unlike insertOrThrow, failures come back through the return value rather than an
            // exception; a null handle gives 0.
            retval = db.insert(table, nullColumnHack, values);
        }
        return retval;
    }


    /**
     * conflictAlgorithm is passed through unchanged to the wrapped call.
     */
    public long insertWithOnConflict(String table, String nullColumnHack,
                                     ContentValues initialValues, int conflictAlgorithm) {
        long retval = 0;
        if(db != null) {
            retval = db.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
        }
        return retval;
    }


    /**
     * Builds a new stateful query builder on each call over the same handle, null included.
     */
    public SQLiteQueryBuilderHolder getSQLiteQueryBuilder() {
        return new SQLCipherQueryBuilder(db);
    }



}
