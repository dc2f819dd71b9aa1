/*
 * Serves a query-only list of sponsor organizations through a content URI; insert, update and
 * delete change nothing. Each query joins organizations with their sponsorship level, location and
 * main image asset. It maps the requested expressions to aliased output columns. It keeps only
 * rows flagged as sponsors that either have no group restriction or have a restriction matching a
 * row in user_groups.
 */
package com.pelnenix.bearing.client.eventguide.sponsors.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.bearing.client.util.db.database.SQLiteQueryBuilderHolder;

import java.util.HashMap;
import java.util.Map;

public class SponsorsContentProvider extends ContentProvider
{
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int TABLE_NUMBER = 0;
    static
    {
        uriMatcher.addURI("com.pelnenix.apphk5LclwOPT.sponsors.provider", "sponsors", TABLE_NUMBER);
    }

    /**
     * Builds the same authority and path that the static block registers on the matcher.
     */
    public static Uri getUri()
    {
        return Uri.parse("content://com.pelnenix.apphk5LclwOPT.sponsors.provider/sponsors");
    }

    @Override
    public boolean onCreate()
    {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder)
    {
        Cursor cursor = null;

        // When no writable database is available, the method returns null, so callers must handle
        // a null cursor.
        if (StorageManager.getInstance().getWritableDatabase() != null) {
            SQLiteQueryBuilderHolder queryBuilder = StorageManager.getInstance()
                    .getWritableDatabase().getSQLiteQueryBuilder();
            // Keys are the expressions a caller lists in projection, and values are the aliased
            // columns produced; for example, asking for "o.pk" yields a column named _id.
            Map<String, String> projectionMap = new HashMap<>();
            projectionMap.put("o.pk", "o.pk AS _id");
            projectionMap.put("o.oid", "o.oid AS oid");
            projectionMap.put("a.asset_url", "a.asset_url AS asset_url");
            projectionMap.put("o.organization_name", "o.organization_name AS organization_name");
            // Prefers the linked location's name, then the organization's own location_name; with
            // neither, the result is ''.
            projectionMap.put("COALESCE(l.name, IFNULL(o.location_name,''))", "COALESCE(l.name, IFNULL(o.location_name,'')) AS location_name");
            projectionMap.put("IFNULL(s.name, '')", "IFNULL(s.name, '') AS sponsorship_level");

            queryBuilder.setProjectionMap(projectionMap);

            // Left joins keep organizations that lack a level, location or main image. The
            // subquery gives one row per restricted organization, with accessible 1 when any of
            // its restriction groups matches user_groups, else 0.
            queryBuilder.setTables(
                    "organizations o " +
                            "LEFT OUTER JOIN sponsorship_levels s ON o.sponsorship_level_oid = s.oid " +
                            "LEFT OUTER JOIN locations l ON o.location_oid = l.oid " +
                            "LEFT OUTER JOIN assets a ON a.entity_table_name = 'organizations' AND a.entity_record_oid  = o.oid AND a.asset_type = 'IMAGE_MAIN' " +
                            " LEFT OUTER JOIN ( SELECT entity_record_oid, COUNT(g.oid) > 0 AS accessible" +
                            " FROM group_restrictions gr" +
                            " LEFT JOIN user_groups g ON (gr.group_oid = g.oid)" +
                            " WHERE entity_table_name = 'organizations'" +
                            " GROUP BY gr.entity_record_oid ) gr" +
                            " ON o.oid = gr.entity_record_oid");
            // An organization with no restriction rows gets NULL and stays visible; a restricted
            // one with no matching group gets 0 and is hidden.
            queryBuilder.appendWhere("(gr.accessible IS NULL OR gr.accessible = 1)");
            // The leading space and AND are needed because this text is appended directly after
            // the previous clause.
            queryBuilder.appendWhere(" AND o.is_sponsor IN ('y', '1', 't')");

            // The caller's selection and sort order apply on top of the fixed visibility and
            // sponsor filters.
            cursor = queryBuilder.query(projection, selection, selectionArgs, null, null, sortOrder);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "sponsor";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
