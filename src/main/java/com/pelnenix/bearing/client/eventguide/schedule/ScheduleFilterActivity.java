/*
 * Runs a two-step filter picker for the schedule. It first opens a category fragment seeded with
 * the "filter_event" and "scheduleFilterObject" intent extras, swaps in an item fragment when
 * launchFilterItemFragment is called, and returns the choice through applySelectedFilter. The
 * active event is restored in onCreate and saved in onSaveInstanceState through ActiveEventHelper,
 * with this activity passed as the IActiveEventContext that keeps it in the event field.
 */
package com.pelnenix.bearing.client.eventguide.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.eventguide.helper.ActiveEventHelper;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.widget.BaseToolbarActivity;
import com.pelnenix.util.DebugConstants;

public class ScheduleFilterActivity extends BaseToolbarActivity implements ActiveEventHelper.IActiveEventContext {

	private static final String TAG = ScheduleFilterActivity.class.getSimpleName();
	public static final boolean DEBUG = DebugConstants.DEBUG_SCHEDULE;
	
	private Event event;
	private Fragment categoryFragment;
	private Fragment itemFragment;

	
	@Override
    protected int specifyContentViewId(){
        return R.layout.view_schedule_filter_activity;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		ActiveEventHelper.initActiveEvent(savedInstanceState, getIntent(), this);
		
		// The category fragment is built only on first launch; on recreation the fragment manager
		// has already restored the container's fragment.
		if (savedInstanceState == null) {
			this.categoryFragment = new ScheduleFilterCategoryFragment();
			
			Bundle data = new Bundle();
			data.putParcelable("filter_event", getIntent().getParcelableExtra("filter_event"));
			data.putParcelable("scheduleFilterObject", getIntent().getParcelableExtra("scheduleFilterObject"));
			this.categoryFragment.setArguments(data);
		
			getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container, this.categoryFragment)
				.commit();
		} else {
			// The fragment manager restored the fragment in the container; the item list replaces it.
			this.categoryFragment = getSupportFragmentManager().findFragmentById(R.id.container);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle b) {

		super.onSaveInstanceState(b);
		ActiveEventHelper.saveActiveEvent(b, this);
	}
	
	public void launchFilterItemFragment(ScheduleFilterObject filterCategory) {
		// The item fragment is created once and then reused, so each call overwrites the chosen
		// category in the same arguments bundle.
		createItemFragment().getArguments().putParcelable("scheduleFilterObject", filterCategory);
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(this.categoryFragment.getId(), this.itemFragment);
        // Back returns from the item list to the category list.
        transaction.addToBackStack(null);
        transaction.commit();
	}
	
	private Fragment createItemFragment() {

		if (null == this.itemFragment) {
			this.itemFragment = new ScheduleFilterItemFragment();
			this.itemFragment.setArguments(new Bundle());
		}
		
		return this.itemFragment;
	}
	
	public void applySelectedFilter(ScheduleFilterObject filterObject){
		// The chosen filter goes back under the "scheduleFilterObject" key, which
		// ScheduleListFragment reads when it handles request code 99.
		setResult(
				Activity.RESULT_OK,
				new Intent()
					.putExtra("scheduleFilterObject", filterObject)
				);
		finish();
	}

	@Override
	public Event getActiveEvent() {
		return this.event;
	}

	@Override
	public void setActiveEvent(Event event) {
		this.event = event;
	}
}
