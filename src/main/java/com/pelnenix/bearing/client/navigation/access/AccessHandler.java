package com.pelnenix.bearing.client.navigation.access;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelnenix.bearing.client.model.User;

/**
 * Guards actions that need a signed-in user. Sign-in itself is a stand-in: there is no login
 * server, and a user with an ident is signed in.
 */
public class AccessHandler {

    private final Context context;

    public AccessHandler(Context context) {
        this.context = context;
    }

    /**
     * @return false when the user is signed in; otherwise true, after showing the message whose
     *         string resource is named by messageKey (when showMessage and it exists)
     */
    public boolean redirectToLoginPage(boolean showMessage, String messageKey, String returnUrl, Bundle extras) {
        if (!TextUtils.isEmpty(User.getInstance().getIdent())) {
            return false;
        }
        int id = context.getResources().getIdentifier(messageKey, "string", context.getPackageName());
        if (showMessage && id != 0) {
            Toast.makeText(context, id, Toast.LENGTH_LONG).show();
        }
        return true;
    }
}
