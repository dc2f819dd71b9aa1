package com.pelnenix.bearing.client.eventguide.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.apphk5LclwOPT.R;

/**
 * The page of a schedule tab: holds the tab's list as its child, with this fragment's arguments,
 * and hands it the results of the activities the list starts through this fragment.
 */
public class ScheduleTabsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_schedule_tabs, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// After recreation the child fragment manager brings the list back.
		if (savedInstanceState == null) {
			Fragment list = createListFragment();
			list.setArguments(new Bundle(getArguments()));
			// The list is the tab shown.
			list.setUserVisibleHint(true);
			getChildFragmentManager().beginTransaction().add(R.id.schedule_tab_content, list).commit();
		}
	}

	protected Fragment createListFragment() {
		return new ScheduleListFragment();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 99: the schedule filter, which the list starts from here.
		if (requestCode == 99) {
			getChildFragmentManager().findFragmentById(R.id.schedule_tab_content).onActivityResult(requestCode, resultCode, data);
		}
	}
}
