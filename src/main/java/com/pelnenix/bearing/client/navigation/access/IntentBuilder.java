package com.pelnenix.bearing.client.navigation.access;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Turns nx:// links into intents for this app's activities.
 */
public class IntentBuilder {

    /**
     * @return a view intent for the link, aimed at the activity of this app whose manifest entry
     *         declares the link's host (when one does)
     */
    public Intent buildBaseActivityIntentFromNxUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info != null && info.activityInfo != null) {
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return intent;
    }
}
