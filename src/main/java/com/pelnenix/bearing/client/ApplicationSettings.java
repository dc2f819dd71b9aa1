package com.pelnenix.bearing.client;

import com.pelnenix.bearing.client.annotation.DBContext.DBContextType;
import com.pelnenix.bearing.client.model.SettingsHelper;

/**
 * Switches of the app, kept in the app database's settings.
 */
public class ApplicationSettings {

    /**
     * @return whether the app setting named by the feature holds true
     */
    public static boolean isFeatureEnabled(String feature) {
        return Boolean.TRUE.equals(SettingsHelper.settingJSONForName(feature, DBContextType.APP));
    }
}
