/*
 * Drives the event directory screen against four seeded light-weight events: one running now, two
 * upcoming and one past. Two of them are also in the events table, and one is queued in the event
 * cache. Setup clears the databases and the EventCache singleton before building the activity,
 * because the activity reads both when it first fills its list. The tests then read the list's
 * child views directly: section headers are plain TextViews, and event rows are
 * MyEventsListItemLayout.
 */
package com.pelnenix.bearing.client.eventdirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.TestDatabases;
import com.pelnenix.bearing.client.eventdirectory.event.MyEventsListItemLayout;
import com.pelnenix.bearing.client.eventdirectory.event.cache.EventCache;
import com.pelnenix.bearing.client.eventguide.EventGuideActivity;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.LightWeightEvent;
import com.pelnenix.bearing.client.util.db.StorageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventDirectoryTest {

    private EventDirectoryActivity activity;
    private ViewGroup list;

    @Before
    public void setUp() throws Exception {
        TestDatabases.reset();
        // EventCache keeps its own static _instance, which TestDatabases.reset does not clear.
        // Nulling it keeps a queued entry from an earlier test out of this one.
        Field field = EventCache.class.getDeclaredField("_instance");
        field.setAccessible(true);
        field.set(null, null);
        // The rows are inserted out of date order, and 'now' runs from 2000 to 2099. This means
        // the grouping into now, upcoming and past, and the sort by start date, must come from the
        // screen and not from insertion order.
        TestDatabases.app("INSERT INTO light_weight_events (oid, name, locality, start_date, end_date, time_zone) VALUES"
                        + " ('late', 'Late', 'Oslo', '2099-03-01 09:00:00', '2099-03-02 18:00:00', 'Europe/Oslo'),"
                        + " ('now', 'Expo', 'Lyon', '2000-01-01 09:00:00', '2099-12-31 18:00:00', 'Europe/Paris'),"
                        + " ('soon', 'Soon', 'Rome', '2098-05-01 09:00:00', '2098-05-02 18:00:00', 'Europe/Rome'),"
                        + " ('old', 'Old', 'Bern', '2001-05-01 09:00:00', '2001-05-02 18:00:00', 'Europe/Zurich')",
                "INSERT INTO events (oid, name, is_downloaded) VALUES ('now', 'Expo', 1), ('soon', 'Soon', 0)");
        // Queues 'soon' in the cache, so the test expects its row flagged Queued. 'now', with
        // is_downloaded = 1, is expected flagged Downloaded.
        EventCache.getInstance().addEventToCache(new JSONObject().put("oid", "soon"), "queued");
        activity = Robolectric.buildActivity(EventDirectoryActivity.class).setup().get();
        list = activity.findViewById(R.id.event_directory_list);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCurrentFutureAndPastEventsInDateOrderWithFlags() {
        // Headers and rows go into one list: a row adds 'name|flag' and a header adds its own
        // text. One comparison then checks grouping, order and flags; 'Late' and 'Old' carry an
        // empty flag.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            shown.add(child instanceof MyEventsListItemLayout ? text(child, R.id.event_name) + "|" + text(child, R.id.event_flag) : ((TextView) child).getText().toString());
        }
        assertEquals(List.of("Happening now", "Expo|Downloaded", "Upcoming", "Soon|Queued", "Late|", "Past", "Old|"), shown);
        assertTrue(text(list.getChildAt(1), R.id.list_item_date).startsWith("Jan 1, 2000, 9:00"));

        // The dot of the current event is fully opaque, while an upcoming one is drawn at 0.3
        // alpha. The line below the dot is expected visible on 'Soon' and invisible on 'Late', the
        // last row before the Past header.
        assertEquals(1f, list.getChildAt(1).findViewById(R.id.cc_event_directory_timeline_dot).getAlpha(), 0);
        assertEquals(0.3f, list.getChildAt(3).findViewById(R.id.cc_event_directory_timeline_dot).getAlpha(), 0.001);
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.vertical_line_below_dot).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(4).findViewById(R.id.vertical_line_below_dot).getVisibility());
    }

    /**
     * Returns a child's drawing rectangle moved into the row's coordinates, so views that sit in
     * different nested layouts can be compared directly.
     */
    private Rect bounds(View row, int id) {
        Rect rect = new Rect();
        View view = row.findViewById(id);
        view.getDrawingRect(rect);
        ((ViewGroup) row).offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    @Test
    public void cardsLayOutWithoutOverlap() {
        View row = list.getChildAt(1);
        // Measures at an exact 480 px width with unbounded height, then lays out at the measured
        // height, the way a vertical list sizes a row.
        row.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        Rect timeline = bounds(row, R.id.cc_ed_card_timeline);
        Rect date = bounds(row, R.id.list_item_date);
        Rect card = bounds(row, R.id.cc_event_directory_white_card);
        Rect rowRect = new Rect(0, 0, 480, row.getHeight());
        for (Rect rect : new Rect[] { timeline, date, card }) {
            assertFalse(rect.isEmpty());
            assertTrue(rect + " in " + rowRect, rowRect.contains(rect));
        }
        // The timeline, date and card must not overlap, and the date must sit above the card. The
        // timeline must span the full row height, and the line under the dot must reach the row's
        // bottom edge.
        assertFalse(Rect.intersects(timeline, date) || Rect.intersects(timeline, card) || Rect.intersects(date, card));
        assertTrue(date.bottom <= card.top);
        assertEquals(timeline.height(), row.getHeight());
        assertEquals(row.getHeight(), bounds(row, R.id.vertical_line_below_dot).bottom);

        // A two-line date leaves the row's height as it was, and the date is laid out again.
        TextView dateView = row.findViewById(R.id.list_item_date);
        dateView.setText("Jan 1, 2000\nDec 31, 2099");
        row.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(timeline.height(), row.getMeasuredHeight());
        row.layout(0, 0, 480, row.getMeasuredHeight());
        // The measured and laid-out heights match only if the date view was laid out again at its
        // new two-line size.
        assertEquals(dateView.getMeasuredHeight(), dateView.getHeight());
    }

    @Test
    public void fromJSONBuildsAnEventAndNullForJSONNull() throws Exception {
        // A blank locality is expected to come back as null. The start date is read in the event's
        // time zone: 09:00 in Asia/Tokyo (UTC+9) is 00:00 UTC on 2026-05-01, which is
        // 1777593600000 ms.
        LightWeightEvent event = LightWeightEvent.fromJSON(new JSONObject().put("oid", "x").put("name", "Fair").put("locked", true)
                .put("start_date", "2026-05-01 09:00:00").put("time_zone", "Asia/Tokyo").put("locality", ""));
        assertEquals("Fair", event.getName());
        assertTrue(event.getIsLocked());
        assertNull(event.getLocality());
        assertEquals(1777593600000L, event.getStartDate().getTime());
        // optJSONObject gives null for a JSON null value, and fromJSON must pass that null
        // straight through.
        assertNull(LightWeightEvent.fromJSON(new JSONObject("{\"event\": null}").optJSONObject("event")));
    }

    @Test
    public void choosingTheDownloadedEventOpensTheGuideOnIt() {
        // performClick returns false when a view has no click listener. So the 'Soon' row, which
        // is queued but not downloaded, must be unclickable and start nothing.
        assertFalse(list.getChildAt(3).performClick());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Clicking the downloaded 'Expo' row must start the guide, open that event's database and
        // make it the selected event.
        list.getChildAt(1).performClick();
        assertEquals(EventGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("now", StorageManager.getEventDatabaseOid());
        assertEquals("Expo", Event.getSelectedEvent().getAsString("name"));
    }
}
