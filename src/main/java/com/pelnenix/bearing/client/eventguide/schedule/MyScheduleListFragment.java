/*
 * Lists the user's own schedule for the active event, loaded by date from the event's
 * "my-schedule" list URI and sorted by start time, then name. BaseScheduleFragment does the
 * loading, adapter and observer wiring, and this class supplies the loader id, sort order, URIs
 * and adapter model. It watches its own list URI for changes and, through notifyOtherPage,
 * notifies the "activity-tracks" URI that ScheduleListFragment watches, so a change on either page
 * refreshes the other. The export menu item is shown only when the database reports schedules,
 * checked in the background after each load and each menu preparation.
 */
package com.pelnenix.bearing.client.eventguide.schedule;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.eventguide.helper.ActiveEventHelper;
import com.pelnenix.bearing.client.eventguide.myschedule.fragment.ExportCalendarDialogFragment;
import com.pelnenix.bearing.client.eventguide.schedule.adapter.ScheduleRecyclerAdapter;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.navigation.access.AccessHandler;
import com.pelnenix.bearing.client.util.db.EventContentProvider;

public class MyScheduleListFragment extends BaseScheduleFragment {

	/**
	 * Set by onPrepareOptionsMenu; until then showExportButton does nothing, so loads that finish
	 * earlier leave the export item untouched.
	 */
	Menu menu;

	@Override
	int getLoaderId() {
		// Distinct from the 200 returned by ScheduleListFragment.
		return 201;
	}

	@Override
	String getSortOrder(){
		return "start_datetime, name COLLATE NOCASE ASC";
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.myschedule_fragment, menu);
	}

	@Override
	protected Uri getListUri(){
		return super.getListUri(EventContentProvider.buildListUri(ActiveEventHelper.getActiveEvent(getActivity()), "my-schedule"));
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive while the fragment is not attached, when getActivity would be null,
		// so the spinner refresh runs only once the page is both visible and added.
		if(isVisibleToUser && isAdded()) {
			spinnerAdapter.refresh(getActivity(), new SpinnerUpdateRunnable());
		}
	}
	
	@Override
	protected void triggerAdditionalUpdates(Event event) {
		getActivity().getContentResolver().registerContentObserver(
				EventContentProvider.buildListUri(event, "my-schedule").build(), true, getContentObserver());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		super.onLoadFinished(loader, cursor);
		showExportButton();		
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Kept so the background check started by showExportButton can later toggle the export
		// item on this menu.
		this.menu = menu;
		showExportButton();
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		
		setLoading(true);
		return loadByDate( this.getSortOrder());
	}
	
	@Override
	public int getListEmptyViewMode() {
		Event e = ActiveEventHelper.getActiveEvent(this);
		// Yields 2 only when there is an active event with session scheduling enabled; a null
		// event or scheduling turned off gives 3.
		return (e != null && e.isSessionSchedulingEnabled()) ? 2 : 3;
	}

	@Override
	protected ScheduleRecyclerAdapter.Model getAdapterModel() {
		return new ScheduleRecyclerAdapter.MyScheduleAdapterModel();
	}

	
	/**
	 * notify other page listening update.
	 * @param e active event
	 */
	@Override
	protected void notifyOtherPage(final Event e) {
		final Uri otherPageUri = EventContentProvider.buildListUri(e, "activity-tracks").build();
		getActivity().getContentResolver().notifyChange(otherPageUri, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;

		// handle item selection
		switch (item.getItemId()) {
		case R.id.action_export:
			exportSchedule();
			break;
        case R.id.action_add:
        	AccessHandler accessHandler = getAccessHandler();
        	// The add dialog opens only when an access handler exists and redirectToLoginPage
        	// returns false; with a null handler the tap is still reported as handled but nothing
        	// happens.
        	if (accessHandler != null && !accessHandler.redirectToLoginPage(true, "loginToSyncSchedule", null, getArguments())) {
        		showAddEventDialog(null);
        	}
        	break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	/** Displays the export calendar dialog. */
	private void exportSchedule(){
		ExportCalendarDialogFragment dialog = new ExportCalendarDialogFragment();
		getActivity().getSupportFragmentManager().beginTransaction().add(dialog, "export_calendar_dialog").commit();
	}
	
	/**
	 * Shows the export button if there are schedules to export.
	 */
	private void showExportButton(){
		if(menu != null){
			AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>(){

				@Override
				protected Boolean doInBackground(Void... params) {
					// Runs off the main thread; the boolean is applied to the export item in
					// onPostExecute on the UI thread.
					return ScheduleDatabase.hasSchedules(ActiveEventHelper.getActiveEvent(getActivity()));
				}

				@Override
				protected void onPostExecute(Boolean hasSchedules) {
					menu.findItem(R.id.action_export).setVisible(hasSchedules);
				}
				
			};
			task.execute();
		}
	}
}
