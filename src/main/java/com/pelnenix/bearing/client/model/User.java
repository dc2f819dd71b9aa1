package com.pelnenix.bearing.client.model;

import com.pelnenix.bearing.client.annotation.DBContext.DBContextType;

import org.json.JSONObject;

/**
 * The signed-in user, kept in the "user" app setting as JSON with its "ident".
 */
public class User {

    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    /**
     * @return the user's ident, or null while nobody is signed in
     */
    public String getIdent() {
        Object user = SettingsHelper.settingJSONForName("user", DBContextType.APP);
        return user instanceof JSONObject ? ((JSONObject) user).optString("ident", null) : null;
    }
}
