/*
 * Shows the guide home of the open event. onCreate first makes sure an event database is open,
 * falling back to the oid saved in the app settings under openEventOid. It then sets the title
 * from the selected event and adds one inflated button per launch item to the grid. onClick takes
 * a StyledLaunchButton and turns its item's url into an intent.
 */
package com.pelnenix.bearing.client.eventguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.annotation.DBContext.DBContextType;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.LaunchButtonDataSource;
import com.pelnenix.bearing.client.model.LaunchItem;
import com.pelnenix.bearing.client.model.SettingsHelper;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.bearing.client.util.resource.handler.GlideLoadableHandler;
import com.pelnenix.bearing.client.util.resource.handler.ILoadableHandler;
import com.pelnenix.bearing.widget.GuideActivity;
import com.pelnenix.view.StyledLaunchButton;

/**
 * The guide home of the open event: a grid of its launch items. A new start reopens the event
 * opened last.
 */
public class EventGuideActivity extends GuideActivity implements View.OnClickListener {

    /**
     * Held here: the data source keeps it only weakly.
     */
    private ILoadableHandler loadableHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before getSelectedEvent is read; a saved value that is
        // not a String is ignored, leaving whatever state is already there.
        if (StorageManager.getEventDatabaseOid() == null) {
            Object oid = SettingsHelper.settingJSONForName("openEventOid", DBContextType.APP);
            if (oid instanceof String) {
                StorageManager.getInstance().openEventDatabase((String) oid);
            }
        }
        super.onCreate(savedInstanceState);
        Event event = Event.getSelectedEvent();
        if (event != null) {
            setTitle(event.getName());
        }

        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        // With attach set to true, inflate returns the container, so the grid has to be looked up
        // inside it.
        ViewGroup grid = (ViewGroup) getLayoutInflater().inflate(R.layout.view_launch_grid, container, true)
                .findViewById(R.id.launch_grid);
        loadableHandler = new GlideLoadableHandler();
        LaunchButtonDataSource dataSource = new LaunchButtonDataSource(this, loadableHandler);
        for (Object item : dataSource.getLaunchItems()) {
            grid.addView(dataSource.inflateItem((LaunchItem) item, grid));
        }
    }

    /**
     * Opens the clicked launch item's nx:// url in the screen of this app that takes its host.
     */
    @Override
    public void onClick(View v) {
        LaunchItem item = ((StyledLaunchButton) v).getLaunchItem();
        Intent intent = new IntentBuilder().buildBaseActivityIntentFromNxUrl(this, item.getUrl());
        // An intent without a component means no screen of this app takes the url's host, so the
        // click does nothing.
        if (intent.getComponent() != null) {
            startActivity(intent);
        }
    }
}
