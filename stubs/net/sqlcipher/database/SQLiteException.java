/*
 * Stand-in for SQLCipher's SQLiteException (see SQLiteDatabase here).
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.SQLException {

    public SQLiteException(String error) {
        super(error);
    }
}
