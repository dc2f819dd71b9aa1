package com.pelnenix.bearing.client.eventguide.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.TestDatabases;
import com.pelnenix.bearing.client.eventguide.favorites.FavoritesProvider;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.game.model.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<SettingsActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestDatabases.reset();
        TestDatabases.app("INSERT INTO events (oid, name) VALUES ('e1', 'Expo')");
        // Makes paused-looper AsyncTasks run inline on the calling thread, so loading and saving
        // the player finish before the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private SettingsFragment open() {
        Intent intent = new IntentBuilder().buildBaseActivityIntentFromNxUrl(context, "nx://settings");
        controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        // Runs anything posted to the main looper during setup, so the fragment has its loaded
        // state before the tests read it.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) controller.get().getFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    private boolean leaderboardShown(SettingsFragment fragment) {
        // The leaderboard switch counts as shown only while it is attached to the game category;
        // hiding it removes it from that category.
        return fragment.gameCategory.findPreference("leaderboard_preference") != null;
    }

    private void click(SettingsFragment fragment, android.preference.Preference preference) {
        preference.performClick(fragment.getPreferenceScreen());
    }

    @Test
    public void opensOnTheEventsOwnPreferencesWithTheStoredPlayer() {
        // Stored values 1 and 1 come out as game off and leaderboard on. With game off the
        // leaderboard switch is removed, and game_preference false is also written to the event's
        // own preferences file.
        TestDatabases.openEvent("e1", "INSERT INTO player VALUES ('e1', 1, 1)");
        SettingsFragment fragment = open();

        assertEquals("e1_preferences", fragment.getPreferenceManager().getSharedPreferencesName());
        assertFalse(fragment.gamePreference.isChecked());
        assertTrue(fragment.leaderboardPreference.isChecked());
        assertFalse(leaderboardShown(fragment));
        assertFalse(context.getSharedPreferences("e1_preferences", Context.MODE_PRIVATE).getBoolean("game_preference", true));
    }

    @Test
    public void switchesStoreThePlayerAndTheScreenReopensOnIt() {
        // Values 0 and 0 give the opposite: game on, leaderboard off and shown.
        TestDatabases.openEvent("e1", "INSERT INTO player VALUES ('e1', 0, 0)");
        SettingsFragment fragment = open();
        assertTrue(fragment.gamePreference.isChecked());
        assertFalse(fragment.leaderboardPreference.isChecked());
        assertTrue(leaderboardShown(fragment));

        // Turning game off marks the stored player halted and hides the leaderboard switch;
        // turning it on again reverses both.
        click(fragment, fragment.gamePreference);
        assertFalse(leaderboardShown(fragment));
        assertTrue(FavoritesProvider.getInstance(context).getPlayer().isHalted());

        click(fragment, fragment.gamePreference);
        assertTrue(leaderboardShown(fragment));
        assertFalse(FavoritesProvider.getInstance(context).getPlayer().isHalted());

        click(fragment, fragment.leaderboardPreference);
        Player player = FavoritesProvider.getInstance(context).getPlayer();
        assertTrue(player.isLeadershipShown() && !player.isHalted());

        // Reopening after destroy checks that the new switch states survive into a fresh activity.
        controller.pause().stop().destroy();
        fragment = open();
        assertTrue(fragment.gamePreference.isChecked() && fragment.leaderboardPreference.isChecked());
        assertTrue(leaderboardShown(fragment));
    }

    @Test
    public void withoutAStoredPlayerTheSwitchesKeepTheirDefaults() {
        // With no seed statements there is no player row, so getPlayer() gives null and the
        // switches keep their defaults: game on, leaderboard shown.
        TestDatabases.openEvent("e1");
        SettingsFragment fragment = open();
        assertNull(FavoritesProvider.getInstance(context).getPlayer());
        assertTrue(fragment.gamePreference.isChecked() && leaderboardShown(fragment));
    }
}
