package com.pelnenix.bearing.client.eventguide.sponsors;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.eventguide.sponsors.content.SponsorsContentProvider;
import com.pelnenix.bearing.widget.GuideActivity;

/**
 * Lists the open event's sponsors, under a header for each sponsorship level.
 */
public class SponsorsActivity extends GuideActivity {

    // The keys of SponsorsContentProvider's projection map
    private static final String[] PROJECTION = { "o.pk", "o.oid", "a.asset_url", "o.organization_name",
            "COALESCE(l.name, IFNULL(o.location_name,''))", "IFNULL(s.name, '')" };

    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showUpButton();

        // Sorted by level, so that the sponsors of a level follow its header
        cursor = getContentResolver().query(SponsorsContentProvider.getUri(), PROJECTION, null, null,
                "s.sequence_number, s.name, o.organization_name");
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SponsorsAdapter(this, cursor));
        ((ViewGroup) findViewById(R.id.container)).addView(recyclerView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cursor.close();
    }
}
