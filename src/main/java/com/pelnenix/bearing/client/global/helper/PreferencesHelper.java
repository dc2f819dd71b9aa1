package com.pelnenix.bearing.client.global.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnenix.bearing.client.ApplicationDelegate;

/**
 * Values the app keeps in its shared preferences.
 */
public class PreferencesHelper {

    private static final String BANNER_INDEX = "banner_index_";

    private static SharedPreferences getPreferences() {
        return ApplicationDelegate.getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /**
     * @return the index of the event's next banner, 0 when none is kept
     */
    public static int getCurrentBannerIndexForEvent(String eventOid) {
        return getPreferences().getInt(BANNER_INDEX + eventOid, 0);
    }

    public static void setCurrentBannerIndexForEvent(String eventOid, int index) {
        getPreferences().edit().putInt(BANNER_INDEX + eventOid, index).apply();
    }
}
