/*
 * Hosts the settings screen in a toolbar activity and keeps the event those settings belong to.
 * The activity passes its saved state, launching intent and itself to
 * ActiveEventHelper.initActiveEvent, and the getter and setter below read and write the single
 * event field.
 */
package com.pelnenix.bearing.client.eventguide.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.eventguide.helper.ActiveEventHelper;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.widget.BaseToolbarActivity;

public class SettingsActivity extends BaseToolbarActivity implements ActiveEventHelper.IActiveEventContext {

    /**
     * Stays null until setActiveEvent is called, and getActiveEvent returns it unchanged, so
     * readers must handle null.
     */
    private Event event;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showUpButton();
        ActiveEventHelper.initActiveEvent(savedInstanceState, getIntent(), this);
    }

    @Override
    protected int specifyContentViewId() {
        return R.layout.settings_layout;
    }

    @Override
    @Nullable
    public Event getActiveEvent() {
        return event;
    }

    @Override
    public void setActiveEvent(@Nullable final Event event) {
        this.event = event;
    }
}
