package com.pelnenix.bearing.client.eventguide.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelnenix.bearing.client.model.Event;

/**
 * The event a screen shows: kept by screens that are an IActiveEventContext, else the open event.
 */
public class ActiveEventHelper {

    public static final String EXTRA_ACTIVE_EVENT = "active_event";

    public interface IActiveEventContext {
        Event getActiveEvent();

        void setActiveEvent(Event event);
    }

    /**
     * Sets the context's event from the saved state, else the intent's extra, else the open event.
     */
    public static void initActiveEvent(Bundle savedInstanceState, Intent intent, IActiveEventContext context) {
        Event event = savedInstanceState != null ? savedInstanceState.getParcelable(EXTRA_ACTIVE_EVENT) : null;
        if (event == null && intent != null) {
            event = intent.getParcelableExtra(EXTRA_ACTIVE_EVENT);
        }
        context.setActiveEvent(event != null ? event : Event.getSelectedEvent());
    }

    public static void saveActiveEvent(Bundle outState, IActiveEventContext context) {
        outState.putParcelable(EXTRA_ACTIVE_EVENT, context.getActiveEvent());
    }

    /**
     * @return the activity's event, else (not set yet, or not an IActiveEventContext) the open event
     */
    public static Event getActiveEvent(Activity activity) {
        Event event = activity instanceof IActiveEventContext ? ((IActiveEventContext) activity).getActiveEvent() : null;
        return event != null ? event : Event.getSelectedEvent();
    }

    public static Event getActiveEvent(Fragment fragment) {
        return getActiveEvent(fragment.getActivity());
    }
}
