/*
 * Boots the app the way a launcher would, under Robolectric, and prints the text on screen for
 * inspection. The databases are cleared and seeded through TestDatabases first. The launcher
 * activity is then found from the package's launch intent and created, and it gets about a second
 * of main-looper time. Its view tree is then walked depth first to collect the visible texts.
 */
package com.pelnenix.bearing.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app from its launcher activity, after loading the SQL files named by -Dapp.sql into
 * the app database and -Devent.sql into the database of event -Devent.oid (each optional), and
 * prints the text of the visible views.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void start() throws Exception {
        // Drops the cached storage singleton and open event id before any seeding, so this run
        // starts from new databases and not from those of an earlier test.
        TestDatabases.reset();
        TestDatabases.app(statements("app.sql"));
        if (System.getProperty("event.oid") != null) {
            TestDatabases.openEvent(System.getProperty("event.oid"), statements("event.sql"));
            TestDatabases.reset(); // a new start: the app reopens the event kept in its settings
        }
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent's component names the launcher activity, and its class is loaded by
        // name, so the test starts whichever activity the manifest marks as the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Fifty rounds of a 20 ms sleep followed by a main-looper idle give background work about
        // one second to post its results back before the views are read.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println(String.join("\n", texts));
        // The activity's own title must be among the visible texts, which shows that a screen was
        // actually drawn.
        assertTrue(texts.contains(activity.getTitle().toString()));
    }

    /**
     * Returns no statements when the property is unset or the file is blank. Otherwise the text is
     * split on a semicolon that is followed by optional whitespace and a newline, so a semicolon
     * in the middle of a line does not split a statement.
     */
    private static String[] statements(String property) throws Exception {
        String file = System.getProperty(property);
        if (file == null) {
            return new String[0];
        }
        String sql = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return sql.trim().isEmpty() ? new String[0] : sql.trim().split(";\\s*\n");
    }

    /**
     * Appends the text of each shown, non-empty TextView in layout order. TextView subclasses such
     * as buttons count too.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
