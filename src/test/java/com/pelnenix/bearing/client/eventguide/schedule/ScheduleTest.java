/*
 * Drives the schedule screens through their deep links against event e1. The event has four
 * activities over two days with tracks, a speaker and a tag, plus four personal items, one
 * addressed to the current user 'me' and one to another user. Loaders and AsyncTasks run on real
 * background threads, so settle() spins the main looper until both thread pools are idle. rows()
 * reads the adapter by binding a fresh holder per position, and filter() performs the filter
 * screen's round trip by hand.
 */
package com.pelnenix.bearing.client.eventguide.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.TestDatabases;
import com.pelnenix.bearing.client.eventguide.myschedule.fragment.NestedMyScheduleTabsController;
import com.pelnenix.bearing.client.util.db.StorageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * The day header texts expected for the two seeded dates, 2026-05-01 and 2026-05-02.
     */
    private static final String MAY_1 = "Friday, May 1, 2026";
    private static final String MAY_2 = "Saturday, May 2, 2026";

    @Before
    public void setUp() throws Exception {
        TestDatabases.reset();
        // The user setting gives the ident 'me', which matches the invitation_ident of item i3.
        // Session scheduling is switched on for the event.
        TestDatabases.app("INSERT INTO settings VALUES ('user', '{\"ident\":\"me\"}')",
                "INSERT INTO events (oid, name, session_scheduling_enabled) VALUES ('e1', 'Expo', 1)");
        // The activities are inserted out of time order (a4 before a3), so the list's ordering
        // must be the screen's own work. Items i1, i3 and i4 link to activities and leave their
        // own name and times NULL, while i2 is a standalone Coffee item with its own times.
        TestDatabases.openEvent("e1",
                "INSERT INTO activities (oid, activity_name, start_datetime, end_datetime) VALUES"
                        + " ('a1', 'Keynote', '2026-05-01 09:00:00', '2026-05-01 10:00:00'), ('a2', 'Lunch', '2026-05-01 12:00:00', '2026-05-01 13:00:00'),"
                        + " ('a4', 'Closing', '2026-05-02 16:00:00', '2026-05-02 17:00:00'), ('a3', 'Workshop', '2026-05-02 10:00:00', '2026-05-02 12:00:00')",
                "INSERT INTO tracks (oid, name) VALUES ('t1', 'Main'), ('t2', 'Side')",
                "INSERT INTO speakers (oid, name) VALUES ('s1', 'Ada')",
                "INSERT INTO tags (oid, name) VALUES ('g1', 'AI')",
                "INSERT INTO activity_tracks VALUES ('a1', 't1'), ('a3', 't1'), ('a2', 't2')",
                "INSERT INTO activity_speakers VALUES ('a3', 's1')",
                "INSERT INTO activity_tags VALUES ('a1', 'g1')",
                "INSERT INTO schedule_items (oid, activity_oid, name, start_datetime, end_datetime, invitation_ident) VALUES"
                        + " ('i1', 'a1', NULL, NULL, NULL, NULL), ('i2', NULL, 'Coffee', '2026-05-01 15:00:00', '2026-05-01 15:30:00', NULL),"
                        + " ('i3', 'a4', NULL, NULL, NULL, 'me'), ('i4', 'a2', NULL, NULL, NULL, 'other')");
    }

    /** Runs the main looper until the loaders' and tasks' background threads are done. */
    private static void settle() throws Exception {
        // ModernAsyncTask is not public in the support library, so its executor is fetched by
        // reflection. Support loaders run on this pool, which is separate from AsyncTask's own.
        ThreadPoolExecutor loaders = (ThreadPoolExecutor) Class.forName("android.support.v4.content.ModernAsyncTask")
                .getField("THREAD_POOL_EXECUTOR").get(null);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (loaders.getActiveCount() + tasks.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<ScheduleActivity> open(String link) throws Exception {
        // setup() runs create, start, post-create, resume and visible, so the menu exists and the
        // first load has begun before settle runs.
        ActivityController<ScheduleActivity> controller = Robolectric.buildActivity(ScheduleActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        settle();
        return controller;
    }

    /** The list's rows as shown: day headers and activity names. */
    private static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.schedule_list);
        List<String> rows = new ArrayList<>();
        // Walks the adapter's item count rather than the recycler's children, so rows that are not
        // laid out still count. A row without a schedule_item_name view is a day header and is
        // read as a TextView itself.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = holder(list, i).itemView;
            TextView name = row.findViewById(R.id.schedule_item_name);
            rows.add((name != null ? name : (TextView) row).getText().toString());
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creates and binds a new holder through the adapter for the given position, apart from
        // the recycler's own holders. Its views therefore show, and act on, that position's data.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Finds an options menu item by the title it shows, or returns null when none matches.
     */
    private static MenuItem menuItem(Activity activity, CharSequence title) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /**
     * Opens the filter from the schedule, recreates it if asked (as a rotation does), picks the rows
     * given, and hands the result back as the app does.
     */
    private static List<String> filter(ScheduleActivity schedule, boolean recreate, int... picks) throws Exception {
        // The Filter menu item is clicked through its action view, so the test takes the same path
        // as a tap on that view.
        menuItem(schedule, "Filter").getActionView().performClick();
        ShadowActivity.IntentForResult started = shadowOf(schedule).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, because the support library may pack a fragment index
        // into the upper bits when a fragment starts the request.
        assertEquals(99, started.requestCode & 0xffff);
        ActivityController<ScheduleFilterActivity> controller = Robolectric.buildActivity(ScheduleFilterActivity.class, started.intent).setup();
        // With recreate, the filter screen is destroyed and created again before any pick, so each
        // pick also checks that its state survives.
        ScheduleFilterActivity filter = (recreate ? controller.recreate() : controller).get();
        List<String> labels = new ArrayList<>();
        // Each pick is made on the list as it stands after the previous pick, and the labels are
        // recorded first. In the track test, picking index 3 ('2 Tracks') is expected to list the
        // track names, and index 0 ('Main') then ends the filter.
        for (int pick : picks) {
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = filter.findViewById(android.R.id.list);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                labels.add(list.getAdapter().getItem(i).toString());
            }
            list.performItemClick(null, pick, pick);
        }
        // The filter must have finished itself once the last pick is made; otherwise it returned
        // no result to deliver.
        assertTrue(filter.isFinishing());
        // The filter's result code and intent go back to the schedule by hand, matched to the
        // pending request's intent.
        shadowOf(schedule).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        settle();
        return labels;
    }

    @Test
    public void scheduleListsActivitiesByDayAndFiltersByTrack() throws Exception {
        ActivityController<ScheduleActivity> controller = open("nx://schedule");
        ScheduleActivity activity = controller.get();
        assertEquals("Schedule", activity.getTitle());
        List<String> all = List.of(MAY_1, "Keynote", "Lunch", MAY_2, "Workshop", "Closing");
        assertEquals(all, rows(activity));

        List<String> labels = filter(activity, true, 3, 0);
        // The labels from both rounds come in order: the five top rows, then the two tracks shown
        // after '2 Tracks'. Choosing Main leaves Keynote and Workshop, the two activities linked
        // to t1.
        assertEquals(List.of("All 4 Activities", "1 Saved Activity", "1 Speaker", "2 Tracks", "1 Tag", "Main", "Side"), labels);
        assertEquals(List.of(MAY_1, "Keynote", MAY_2, "Workshop"), rows(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_banner_container).getVisibility());
        assertEquals("Showing: Main", ((TextView) activity.findViewById(R.id.filter_banner_text)).getText().toString());

        // The filter picked outlives recreation.
        activity = controller.recreate().get();
        // The re-created activity starts its loaders again, so the looper is settled once more
        // before the rows are read.
        settle();
        assertEquals(List.of(MAY_1, "Keynote", MAY_2, "Workshop"), rows(activity));

        // Clearing the banner must drop the filter, bring back every row and hide the banner.
        activity.findViewById(R.id.filter_banner_clear_button).performClick();
        settle();
        assertEquals(all, rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.filter_banner_container).getVisibility());
    }

    @Test
    public void aFilterGivenWithoutItsNameIsNamedFromTheFilterValues() throws Exception {
        // The filter object carries only speaker_oid s1 and a null display value. The banner's
        // 'Ada' must therefore come from a lookup of the speaker's name.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nx://schedule")).putExtra("scheduleFilterObject",
                new ScheduleFilterObject.Builder().setFilter("speaker_oid", "s1").buildFilterWithFilterValue(null));
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class, link).setup().get();
        settle();
        assertEquals(List.of(MAY_2, "Workshop"), rows(activity));
        assertEquals("Showing: Ada", ((TextView) activity.findViewById(R.id.filter_banner_text)).getText().toString());

        // The name lookup still runs safely when the screen is left before it starts.
        List<Runnable> pending = new ArrayList<>();
        // Holds every AsyncTask back instead of running it, so the name lookup runs only after the
        // activity has been destroyed. The final idle then delivers its result to the destroyed
        // activity, which must not throw.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        Robolectric.buildActivity(ScheduleActivity.class, link).setup().pause().stop().destroy();
        assertFalse(pending.isEmpty());
        pending.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedShowsBookmarkedActivitiesAndTheToggleSavesOne() throws Exception {
        ScheduleActivity activity = open("nx://schedule").get();
        RecyclerView list = activity.findViewById(R.id.schedule_list);
        // Position 4 is the Workshop row: the MAY_1 header, Keynote, Lunch, the MAY_2 header, then
        // Workshop.
        CheckBox workshop = holder(list, 4).itemView.findViewById(R.id.schedule_item_bookmark);
        assertFalse(workshop.isChecked());
        workshop.performClick();
        settle();

        // Pick 1 is the saved row. The Saved filter then shows Keynote and the newly saved
        // Workshop, one under each day.
        filter(activity, false, 1);
        assertEquals(List.of(MAY_1, "Keynote", MAY_2, "Workshop"), rows(activity));
        assertEquals("Showing: Saved", ((TextView) activity.findViewById(R.id.filter_banner_text)).getText().toString());
    }

    @Test
    public void myScheduleShowsOwnItemsAndInvitationsAddsItemsAndExports() throws Exception {
        ScheduleActivity activity = open("nx://myschedule").get();
        // My schedule holds Keynote and Coffee from the user's own items and Closing from the
        // invitation to 'me'. Lunch, invited for 'other', is left out.
        assertEquals(List.of(MAY_1, "Keynote", "Coffee", MAY_2, "Closing"), rows(activity));
        assertTrue(menuItem(activity, "Export").isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing add while the fields are empty must leave the dialog open. Once a name and a
        // start are filled in, the same button saves the item and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.schedule_add_name)).setText("Dinner");
        ((EditText) dialog.findViewById(R.id.schedule_add_start)).setText("2026-05-02 19:00:00");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        settle();
        assertEquals(List.of(MAY_1, "Keynote", "Coffee", MAY_2, "Closing", "Dinner"), rows(activity));

        // Export first shows a confirmation dialog. Accepting it starts an intent whose
        // EXTRA_INTENT holds the ACTION_SEND intent with the file as its stream.
        shadowOf(activity).clickMenuItem(R.id.action_export);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        String ics = new String(Files.readAllBytes(new File(activity.getCacheDir(), "export/schedule.ics").toPath()));
        // The calendar file uses CRLF line ends and times without a zone suffix, so 09:00 on
        // 2026-05-01 becomes 20260501T090000. The new Dinner item is exported, while Lunch, which
        // is not in my schedule, is not.
        assertTrue(ics, ics.contains("DTSTART:20260501T090000\r\nDTEND:20260501T100000\r\nSUMMARY:Keynote"));
        assertTrue(ics.contains("SUMMARY:Dinner") && ics.contains("SUMMARY:Closing") && !ics.contains("Lunch"));
    }

    @Test
    public void emptyMyScheduleHidesExport() throws Exception {
        // Emptying schedule_items before the screen opens leaves My Schedule with no rows. The
        // export item must then be hidden, and the empty-list text for events with scheduling
        // enabled shown.
        StorageManager.getInstance().getWritableDatabase().execSQL("DELETE FROM schedule_items");
        ScheduleActivity activity = open("nx://myschedule").get();
        assertEquals(List.of(), rows(activity));
        assertFalse(menuItem(activity, "Export").isVisible());
        assertEquals(activity.getString(R.string.schedule_empty_my_schedule_scheduling),
                ((TextView) activity.findViewById(R.id.schedule_empty)).getText().toString());
    }

    @Test
    public void aLinkToTheSameTabKeepsTheFragmentAnotherReplacesIt() throws Exception {
        // Enables attendee_appointments both in the app settings and in the event's enabled
        // features before the screen opens, ahead of the invitations link used below.
        TestDatabases.app("INSERT INTO settings VALUES ('attendee_appointments', 'true')",
                "UPDATE events SET enabled_features = 'attendee_appointments'");
        ActivityController<ScheduleActivity> controller = open("nx://schedule");
        Fragment first = controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(ScheduleTabsFragment.class, first.getClass());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("nx://invitations?tab=Schedule")));
        settle();
        assertSame(first, controller.get().getSupportFragmentManager().findFragmentById(R.id.container));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("nx://myschedule")));
        settle();
        assertEquals(NestedMyScheduleTabsController.class, controller.get().getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        assertEquals("My Schedule", controller.get().getTitle());
    }
}
