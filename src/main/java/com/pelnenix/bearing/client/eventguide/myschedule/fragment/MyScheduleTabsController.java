package com.pelnenix.bearing.client.eventguide.myschedule.fragment;

import android.support.v4.app.Fragment;

import com.pelnenix.bearing.client.eventguide.schedule.MyScheduleListFragment;
import com.pelnenix.bearing.client.eventguide.schedule.ScheduleTabsFragment;

/**
 * The My Schedule page: holds the user's schedule list.
 */
public class MyScheduleTabsController extends ScheduleTabsFragment {

	@Override
	protected Fragment createListFragment() {
		return new MyScheduleListFragment();
	}
}
