/*
 * Wraps a cursor from the sponsors query and reads its aliased columns by name as strings. Values
 * come from whatever row the cursor is positioned on, so the caller owns positioning and closing.
 */
package com.pelnenix.bearing.client.eventguide.sponsors.model;

import android.database.Cursor;

public class Sponsor
{
    /**
     * Sponsor information
     */
    private Cursor cursor;

    public Sponsor(Cursor cursor)
    {
        this.cursor = cursor;
    }

    public String getOid()
    {
        return getString("oid");
    }

    public String getAssetUrl()
    {
        return getString("asset_url");
    }

    public String getOrganizationName()
    {
        return getString("organization_name");
    }

    public String getLocationName()
    {
        return getString("location_name");
    }

    public String getSponsorshipLevel()
    {
        return getString("sponsorship_level");
    }

    /**
     * getColumnIndex returns -1 for an absent column, so the projection must include these
     * aliases.
     */
    private String getString(String columnName)
    {
        return this.cursor.getString(this.cursor.getColumnIndex(columnName));
    }
}
