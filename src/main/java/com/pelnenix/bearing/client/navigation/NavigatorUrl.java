package com.pelnenix.bearing.client.navigation;

/**
 * Builds the app's nx:// links.
 */
public class NavigatorUrl {

    /**
     * @return the link to a record's detail screen, e.g. nx://organizations/o1
     */
    public static String detailUrlWithTableNameAndOid(String tableName, String oid) {
        return "nx://" + tableName + "/" + oid;
    }
}
