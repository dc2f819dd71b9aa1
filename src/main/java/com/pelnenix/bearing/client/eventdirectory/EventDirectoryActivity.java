/*
 * Builds the My Events screen. onCreate fills one vertical list with up to three groups: current,
 * future and past events. Each group is a header followed by one card per event, filled from that
 * event's JSON keys, and an empty group adds nothing. Only current events draw the timeline
 * circle, and the last card of a group has no bottom line. Only downloaded events take clicks, and
 * a click opens that event's database before starting the guide.
 */
package com.pelnenix.bearing.client.eventdirectory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.eventdirectory.event.MyEventsListItemLayout;
import com.pelnenix.bearing.client.eventguide.EventGuideActivity;
import com.pelnenix.bearing.client.model.LightWeightEvent;
import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.bearing.widget.BaseToolbarActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * The start: My Events, the listed events now on, coming and past, each a card on a timeline.
 * Choosing a downloaded event opens it in the guide.
 */
public class EventDirectoryActivity extends BaseToolbarActivity {

    @Override
    protected int specifyContentViewId() {
        return R.layout.activity_event_directory;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup list = findViewById(R.id.event_directory_list);
        addGroup(list, R.string.directory_current, LightWeightEvent.getCurrentEvents(), true);
        addGroup(list, R.string.directory_future, LightWeightEvent.getFutureEvents(), false);
        addGroup(list, R.string.directory_past, LightWeightEvent.getPastEvents(), false);
    }

    private void addGroup(ViewGroup list, int title, List<JSONObject> events, boolean current) {
        if (events.isEmpty()) {
            return;
        }
        TextView header = (TextView) getLayoutInflater().inflate(R.layout.list_item_event_directory_header, list, false);
        header.setText(title);
        list.addView(header);
        for (int i = 0; i < events.size(); i++) {
            final JSONObject event = events.get(i);
            MyEventsListItemLayout row = (MyEventsListItemLayout) getLayoutInflater().inflate(R.layout.list_item_event_directory, list, false);
            ((TextView) row.findViewById(R.id.list_item_date)).setText(getString(R.string.directory_dates, event.optString("start_time"), event.optString("end_time")));
            ((TextView) row.findViewById(R.id.event_name)).setText(event.optString("name"));
            ((TextView) row.findViewById(R.id.event_locality)).setText(event.optString("locality"));
            ((TextView) row.findViewById(R.id.event_flag)).setText(flagText(event.optString("flag")));
            row.circleEnabled(current);
            // The connecting line is drawn under every card except the group's last; with 3
            // events, rows 0 and 1 get it and row 2 does not.
            row.bottomLineEnabled(i < events.size() - 1);
            if (event.optBoolean("is_downloaded")) {
                // The lambda keeps this row's event; cards that are not downloaded get no listener
                // and do nothing when tapped.
                row.setOnClickListener(v -> openEvent(event.optString("oid")));
            }
            list.addView(row);
        }
    }

    /**
     * Maps the flag set by MyEventsModel.updateEventFlag to its label; a missing flag reads as an
     * empty string from optString and, like any other unknown value, gets an empty label.
     */
    private String flagText(String flag) {
        switch (flag) {
            case "queued":
                return getString(R.string.directory_queued);
            case "downloading":
                return getString(R.string.directory_downloading);
            case "pausedDownload":
                return getString(R.string.directory_paused);
            case "failed":
                return getString(R.string.directory_failed);
            case "downloaded":
                return getString(R.string.directory_downloaded);
            default:
                return "";
        }
    }

    /**
     * The database has to be open before the guide starts, because EventGuideActivity only reopens
     * the saved event when no event database is open.
     */
    private void openEvent(String oid) {
        StorageManager.getInstance().openEventDatabase(oid);
        startActivity(new Intent(this, EventGuideActivity.class));
    }
}
