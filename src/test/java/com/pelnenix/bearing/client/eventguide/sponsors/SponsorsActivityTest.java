/*
 * Checks the sponsors list built for one seeded event: organizations are grouped under
 * sponsorship-level headers taken in sequence-number order and sorted by name within a level, and
 * a restricted organization is left out. Each row shows either an image or an empty placeholder,
 * plus a location when there is one. rows() turns the RecyclerView's attached children into
 * strings through describe(), and both tests compare against ROWS. The second test scrolls before
 * the first layout and expects the same rows.
 */
package com.pelnenix.bearing.client.eventguide.sponsors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.TestDatabases;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SponsorsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestDatabases.reset();
        TestDatabases.app("INSERT INTO events (oid, name) VALUES ('e1', 'Expo')");
        // is_sponsor is '1', 't' or 'y' here, and all three appear in ROWS. Hidden is gold but
        // restricted to group g9, and it is missing from the list.
        TestDatabases.openEvent("e1",
                "INSERT INTO sponsorship_levels (oid, name, sequence_number) VALUES ('gold', 'Gold', 1), ('silver', 'Silver', 2)",
                "INSERT INTO locations (oid, name) VALUES ('l1', 'Booth 1')",
                "INSERT INTO organizations (oid, organization_name, location_oid, sponsorship_level_oid, is_sponsor) VALUES"
                        + " ('o1', 'Cargo', NULL, 'silver', '1'), ('o2', 'Beta', NULL, 'gold', 't'), ('o3', 'Acme', 'l1', 'gold', 'y'),"
                        + " ('o4', 'Hidden', NULL, 'gold', 'y')",
                "INSERT INTO assets (entity_table_name, entity_record_oid, asset_type, asset_url) VALUES ('organizations', 'o3', 'IMAGE_MAIN', 'file:///acme.png')",
                "INSERT INTO group_restrictions (oid, entity_table_name, entity_record_oid, group_oid) VALUES ('r1', 'organizations', 'o4', 'g9')");
    }

    /**
     * A header row gives its title alone. An organization row gives two spaces and the name, then
     * markers for whichever views are visible; for example, Acme becomes "  Acme [image] @ Booth
     * 1".
     */
    private String describe(View row) {
        TextView header = row.findViewById(R.id.list_header_title);
        if (header != null) {
            return header.getText().toString();
        }
        TextView location = row.findViewById(R.id.location_name);
        return "  " + ((TextView) row.findViewById(R.id.organization_name)).getText()
                + (row.findViewById(R.id.empty_image_placeholder).getVisibility() == View.VISIBLE ? " [ ]" : "")
                + (row.findViewById(R.id.main_image).getVisibility() == View.VISIBLE ? " [image]" : "")
                + (location.getVisibility() == View.VISIBLE ? " @ " + location.getText() : "");
    }

    private ActivityController<SponsorsActivity> create() {
        Intent intent = new IntentBuilder().buildBaseActivityIntentFromNxUrl(context, "nx://sponsors");
        // Only create() runs here, so each test chooses the remaining lifecycle steps and can act
        // between them.
        return Robolectric.buildActivity(SponsorsActivity.class, intent).create();
    }

    private RecyclerView list(SponsorsActivity activity) {
        // The list is taken as the container's first child, so nothing may be added ahead of it.
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    }

    private List<String> rows(RecyclerView list) {
        // Drains the main looper first, so posted loading and layout work is done before the
        // children are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so the check covers the rows that were laid out: five
        // in this data.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(describe(list.getChildAt(i)));
        }
        return rows;
    }

    private static final List<String> ROWS = List.of("Gold", "  Acme [image] @ Booth 1", "  Beta [ ]", "Silver", "  Cargo [ ]");

    @Test
    public void listsViewableSponsorsUnderTheirLevelsAndOpensTheClickedOne() {
        SponsorsActivity activity = create().start().postCreate(null).resume().visible().get();
        RecyclerView list = list(activity);
        assertEquals(ROWS, rows(list));

        list.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("nx://organizations/o2"), started.getData());
    }

    @Test
    public void aListFirstLaidOutBelowTheTopShowsTheSameRows() {
        ActivityController<SponsorsActivity> controller = create();
        RecyclerView list = list(controller.get());
        // Requests position 4 before any layout; the same five rows, starting with the Gold
        // header, must still come out.
        list.scrollToPosition(4);
        controller.start().postCreate(null).resume().visible();
        assertEquals(ROWS, rows(list));
    }
}
