/*
 * Holds the application context in a static field set during onCreate, so getContext and isTablet
 * only work after the application has been created.
 */
package com.pelnenix.bearing.client;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The application: gives code outside any component the application context.
 */
public class ApplicationDelegate extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isTablet() {
        // Keeps only the size bits of screenLayout, so large and extra-large screens count as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
