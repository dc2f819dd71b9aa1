/*
 * Checks the event guide home screen against one event, 'e1'. The event is seeded with three
 * launch items, a group restriction, two themed images and a banner. The home test lets the
 * activity rebuild its own storage state. It then polls the main looper until both icons and the
 * banner have loaded, because images arrive asynchronously through Glide. Glide is torn down after
 * each test so its singleton does not carry over into the next.
 */
package com.pelnenix.bearing.client.eventguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.TestDatabases;
import com.pelnenix.bearing.client.model.LaunchItem;
import com.pelnenix.bearing.client.util.resource.loadable.SizedLoadable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventGuideActivityTest {

    /**
     * A bundled asset URL, used both as a themed image entry and as the banner image, so these
     * loads need no network.
     */
    private static final String ICON = "file:///android_asset/icons/mdpi/launch_icon.png";

    @Before
    public void setUp() throws Exception {
        TestDatabases.reset();
        TestDatabases.app("INSERT INTO events (oid, name) VALUES ('e1', 'Expo')");
        // The items are inserted out of sequence order, and 'Staff' is tied to group g1 through
        // group_restrictions. The test therefore expects the grid to show only Agenda, then
        // Sponsors.
        TestDatabases.openEvent("e1",
                "INSERT INTO launch_items (oid, display_name, url, sequence_number, icon_name) VALUES ('l2', 'Sponsors', 'nx://sponsors', 2, 'sponsors'),"
                        + " ('l1', 'Agenda', 'nx://schedule/all', 1, 'agenda'), ('l3', 'Staff', 'nx://staff', 3, 'agenda')",
                "INSERT INTO group_restrictions (oid, entity_table_name, entity_record_oid, group_oid) VALUES ('r1', 'launch_items', 'l3', 'g1')",
                "INSERT INTO themed_images VALUES ('sponsors', NULL, '" + ICON + "', 1), ('agenda', '/x/agenda.png', 'http://x/a.png', 0)",
                "INSERT INTO banners (oid, image_url, interval_seconds) VALUES ('b1', '" + ICON + "', 5)");
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void homeShowsTheAllowedItemsInOrderAndOpensTheirLinks() throws Exception {
        TestDatabases.reset(); // a new start: the home reopens the event kept in the app settings
        EventGuideActivity home = Robolectric.buildActivity(EventGuideActivity.class).setup().get();
        ViewGroup grid = home.findViewById(R.id.launch_grid);
        ImageView agenda = grid.getChildAt(0).findViewById(R.id.launch_button_icon);
        ImageView sponsors = grid.getChildAt(1).findViewById(R.id.launch_button_icon);
        View banner = home.findViewById(R.id.banner);
        // Polls for up to 500 rounds of 10 ms, about five seconds, and stops early once both icons
        // have drawables and the banner is visible.
        for (int i = 0; i < 500 && (agenda.getDrawable() == null || sponsors.getDrawable() == null
                || banner.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Expo", home.getTitle());
        assertEquals(2, grid.getChildCount());
        assertEquals("Agenda", ((TextView) grid.getChildAt(0).findViewById(R.id.launch_button_name)).getText().toString());
        assertEquals("Sponsors", ((TextView) grid.getChildAt(1).findViewById(R.id.launch_button_name)).getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // the themed agenda file is missing: its bundled default shows, untinted
        assertNotNull(agenda.getDrawable());
        assertNull(agenda.getColorFilter());
        assertNotNull(sponsors.getDrawable());
        // The sponsors icon is expected to carry the event icon tint as a SRC_ATOP color filter,
        // unlike the untinted agenda fallback.
        assertEquals(new PorterDuffColorFilter(home.getResources().getColor(R.color.event_icons_tint), PorterDuff.Mode.SRC_ATOP),
                sponsors.getColorFilter());

        grid.getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Uri.parse("nx://schedule/all"), intent.getData());
        assertEquals("com.pelnenix.bearing.client.eventguide.schedule.ScheduleActivity", intent.getComponent().getClassName());
    }

    @Test
    public void themedIconComesFromItsFileWithTheBundledDefaultAsFallback() {
        // getLoadable is called directly with a theme name, a resource name and no resources. The
        // agenda row is expected to give its local file path as the URL, a width of 48 and a
        // fallback at the ICON URL. 'maps' has no themed row and gives null.
        SizedLoadable icon = (SizedLoadable) LaunchItem.getLoadable("agenda", "ic_agenda", null);
        assertEquals("/x/agenda.png", icon.getUrl());
        assertEquals(48, icon.getWidth());
        assertEquals(ICON, icon.getFallback().getUrl());
        assertNull(LaunchItem.getLoadable("maps", "ic_maps", null));
    }
}
