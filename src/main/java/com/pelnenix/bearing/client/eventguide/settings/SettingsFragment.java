/*
 * Shows an event's game settings as switches and passes each change on to a PlayerUpdateTask.
 * onCreate picks the event from the host activity, or else the globally selected event. It then
 * points the preference manager at that event's private preferences file before the XML is
 * inflated, so the switches read and store their values there. After inflation it loads the player
 * on a background thread to set both switches. Change listeners are attached in onResume, and each
 * change sends the combined game and leaderboard state.
 */
package com.pelnenix.bearing.client.eventguide.settings;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.eventguide.favorites.FavoritesProvider;
import com.pelnenix.bearing.client.eventguide.helper.ActiveEventHelper;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.game.PlayerUpdateTask;
import com.pelnenix.bearing.game.model.Player;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    /**
     * Stays null when no event is found, and then onPreferenceChange sends no update.
     */
    String eventOid;

    PreferenceCategory gameCategory;
    SwitchPreference gamePreference;
    SwitchPreference leaderboardPreference;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Activity activity = getActivity();
        // Only a host that implements IActiveEventContext is asked for its event; any other host
        // falls back to the selected event.
        final Event event = activity instanceof ActiveEventHelper.IActiveEventContext ? ActiveEventHelper.getActiveEvent(activity) : Event.getSelectedEvent();
        if (event != null) {
            eventOid = event.getOid();

            final String preferencesName = getSharedPreferencesName(eventOid);

            // With an empty oid the manager keeps its default preferences file.
            if (!TextUtils.isEmpty(preferencesName)) {
                final PreferenceManager preferenceManager = getPreferenceManager();
                preferenceManager.setSharedPreferencesMode(Context.MODE_PRIVATE);
                preferenceManager.setSharedPreferencesName(preferencesName);
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            addPreferencesFromResource(R.xml.preferences_custom);
        } else {
            addPreferencesFromResource(R.xml.preferences);
        }

        // Both XML resources must declare these keys with these types, since the casts and later
        // calls rely on them.
        gameCategory = (PreferenceCategory) findPreference("game_category");
        gamePreference = (SwitchPreference) findPreference("game_preference");
        leaderboardPreference = (SwitchPreference) findPreference("leaderboard_preference");

        loadSettingsFromPlayerData();
    }

    @Nullable
    public static String getSharedPreferencesName(@Nullable final String eventOid) {
        // For example, oid "abc" gives "abc_preferences", while null or "" gives null.
        return TextUtils.isEmpty(eventOid) ? null : eventOid + "_preferences";
    }

    private void loadSettingsFromPlayerData() {
        // The player is read off the main thread and applied in onPostExecute on the UI thread. If
        // the fragment has no activity by then, null is returned and the switches keep their
        // stored values.
        new AsyncTask<Void, Void, Player>() {
            @Nullable
            @Override
            protected Player doInBackground(final Void... voids) {
                final Context context = getActivity();
                if (context != null) {
                    return FavoritesProvider.getInstance(context).getPlayer();
                }
                return null;
            }

            @Override
            protected void onPostExecute(@Nullable final Player player) {
                if (player != null) {
                    leaderboardPreference.setChecked(player.isLeadershipShown());
                    // The game switch is on exactly when the player is not halted.
                    gamePreference.setChecked(!player.isHalted());

                    // On Lollipop and later, the leaderboard switch is shown only while the game
                    // is on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (player.isHalted()) {
                            gameCategory.removePreference(leaderboardPreference);
                        } else {
                            gameCategory.addPreference(leaderboardPreference);
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();

        gamePreference.setOnPreferenceChangeListener(this);
        leaderboardPreference.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // The listener runs before the new value is stored, so isChecked still gives the old value
        // for the changed switch; that value is overwritten below. Example: game on, leaderboard
        // on, user turns the game off gives isGameChecked false and isLeaderboardChecked true.
        boolean isGameChecked = gamePreference.isChecked();
        boolean isLeaderboardChecked = leaderboardPreference.isChecked();

        if ("game_preference".equals(preference.getKey())) {
            if (newValue.equals(Boolean.TRUE)) {
                gameCategory.addPreference(leaderboardPreference);
            } else if (newValue.equals(Boolean.FALSE)) {
                gameCategory.removePreference(leaderboardPreference);
            }

            // SwitchPreference delivers a Boolean, so this cast holds for these two keys.
            isGameChecked = (Boolean) newValue;
        } else if ("leaderboard_preference".equals(preference.getKey())) {
            isLeaderboardChecked = (Boolean) newValue;
        }

        if (!TextUtils.isEmpty(eventOid)) {
            // The third argument is the halted flag, the inverse of the game switch. The example
            // above sends (oid, true, true).
            new PlayerUpdateTask(eventOid, isLeaderboardChecked, !isGameChecked).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Returning true lets the switch store the new value.
        return true;
    }
}
