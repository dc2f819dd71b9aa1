package com.pelnenix.bearing.client.eventguide.myschedule.fragment;

/**
 * The My Schedule page when attendee appointments are enabled. This app has no appointments
 * list, so it holds the user's schedule list as MyScheduleTabsController does.
 */
public class NestedMyScheduleTabsController extends MyScheduleTabsController {
}
