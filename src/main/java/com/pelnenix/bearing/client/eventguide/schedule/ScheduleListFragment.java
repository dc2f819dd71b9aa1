/*
 * Shows the full activity schedule for the active event, optionally narrowed by a
 * ScheduleFilterObject that survives recreation through arguments and saved state. The filter
 * picks the loader: bookmarked activities, a column-equals-id filter, or everything by date. The
 * filter button opens ScheduleFilterActivity, and a result for request code 99 replaces the
 * filter. A banner names the active filter, looking its display name up in the background when
 * only the column and id are known. Its clear button resets to no filter and reloads. Like
 * MyScheduleListFragment, it watches its own list URI and notifies the other page's URI.
 */
package com.pelnenix.bearing.client.eventguide.schedule;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.eventguide.helper.ActiveEventHelper;
import com.pelnenix.bearing.client.eventguide.schedule.adapter.ScheduleRecyclerAdapter;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.util.ActionBarMenuItemStyler;
import com.pelnenix.bearing.client.util.db.EventContentProvider;
import com.pelnenix.bearing.game.model.PlayerAction;
import com.pelnenix.bearing.widget.GuideActivity;

/**
 * Show the schedule list.
 * 
 */
public class ScheduleListFragment extends BaseScheduleFragment {

	ScheduleFilterObject filterObject;
	boolean showAchievement;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		
		// Saved state wins over fragment arguments, and a missing filter falls back to the
		// no-filter object, so filterObject is non-null once onCreate returns.
		if(savedInstanceState != null){
			filterObject = savedInstanceState.getParcelable("scheduleFilterObject");
		}else if(b != null){
			filterObject = b.getParcelable("scheduleFilterObject");
		}
		
		if(null == filterObject){
			filterObject = ScheduleFilterObject.Builder.buildWithNoFilter();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		updateFilterBanner();

		// showAchievement mirrors the last visibility hint, so the view-schedule action is
		// registered only for a visible page hosted by a GuideActivity.
		if(showAchievement && getActivity() instanceof GuideActivity){
			((GuideActivity)getActivity()).registerPlayerAction(PlayerAction.TriggerName.VIEW_SCHEDULE);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);
		b.putParcelable("scheduleFilterObject", filterObject);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args){
		setLoading(true);
		updateFilterBanner();
		
		String sortBy = this.getSortOrder();

		// If the list is filtered, lets load the data by filtration object.
		if (ScheduleFilterObject.isSpecificFilter(filterObject)) {

			String column = filterObject.getFilterColumnName();
			String filterId = filterObject.getFilterItemOid();
			// A missing item id becomes "" so the filter query still gets a non-null argument.
			if (null == filterId) {
				filterId = "";
			}

			// the filter category might be null
			String category = filterObject.getFilterCategory();
			
			// Example: category "Tracks" with column "track_oid" and id "7" goes to
			// loadByFilter("track_oid", "7", sortBy); "Bookmarks" ignores the column and id; a
			// null or "full_schedule" category falls through to loadByDate.
			if (null != category && !category.equals("full_schedule")) {
				
				if (category.equals("Bookmarks")) {
					return loadByBookmarked(sortBy);
					
				} else {
					return loadByFilter(column, filterId, sortBy);
					
				}
			}
		}

		// Otherwise, call the default implementation.
		return loadByDate(sortBy);
	}

	@Override
	int getLoaderId(){
		return 200;
	}

	@Override
	String getSortOrder() {
		return "start_datetime, activity_name COLLATE NOCASE ASC";
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The item's action view is a styled TextView whose own click listener opens the filter
		// screen.
		MenuItem item = menu.add(R.string.schedule_schedule_filter_button);
		TextView tv = buildFilterMenuItem();
		item.setActionView(tv);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	@Override
	protected Uri getListUri(){
		return super.getListUri(EventContentProvider.buildListUri(ActiveEventHelper.getActiveEvent(getActivity()), "activity-tracks"));
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Read in onStart to decide whether to register the view-schedule player action.
		this.showAchievement = isVisibleToUser;
	}
	
	@Override
	protected void triggerAdditionalUpdates(Event event) {
		getActivity().getContentResolver().registerContentObserver(
				EventContentProvider.buildListUri(event, "activity-tracks").build(), true, getContentObserver());
	}
	
	@Override
	public int getListEmptyViewMode(){
		// Gives 1 when a specific filter is active, otherwise 0.
		return (ScheduleFilterObject.isSpecificFilter(this.filterObject) ? 1 : 0);
	}

	@Override
	protected String getAnalyticsTitle() {
		String analyticsTitle = super.getAnalyticsTitle();
		
		String analyticsFilterType = null;
		if(filterObject != null)
			analyticsFilterType = filterObject.getFilterCategory();
		// Example: with category "Tracks" a base title T becomes "T By Tracks"; an empty category
		// or "full_schedule" leaves the title unchanged.
		if(!TextUtils.isEmpty(analyticsFilterType) && !analyticsFilterType.equals("full_schedule"))
			analyticsTitle = analyticsTitle.concat(" By " + analyticsFilterType);
		
		return analyticsTitle;
	}

	@Override
	protected boolean handleResult(int requestCode, Intent data) {
		boolean handled = false;
		// Only results the base class did not handle are checked. Request code 99 is the one
		// buildFilterMenuItem starts ScheduleFilterActivity with, and its "scheduleFilterObject"
		// extra replaces the current filter.
		if(!super.handleResult(requestCode, data) && requestCode == 99){
			handled = true;
			filterObject = data.getParcelableExtra("scheduleFilterObject");
			// null out savedSectionParcelable so that the list doesn't do any restoration
			// when onLoadFinished is called.
			savedSectionParcelable = null;
		}
		return handled;
	}
	
	@Override
	protected ScheduleRecyclerAdapter.Model getAdapterModel() {
		return new ScheduleRecyclerAdapter.ScheduleAdapterModel();
	}
	
	@Override
	protected void updateAdapter(Cursor cursor) {
		// Pending section state is applied once to the new cursor and then dropped, so later loads
		// go through the base update.
		if (savedSectionParcelable != null) {
			adapter.setCursor(cursor);
			sectionedAdapter.onRestoreInstanceState(savedSectionParcelable);
			savedSectionParcelable = null; // We don't need it anymore.
		}
		else {
			super.updateAdapter(cursor);
		}
	}

	/**
	 * notify other page listening update.
	 * @param e active event
	 */
	@Override
	protected void notifyOtherPage(final Event e) {
		final Uri otherPageUri = EventContentProvider.buildListUri(e, "my-schedule").build();
		getActivity().getContentResolver().notifyChange(otherPageUri, null);
	}
	
	protected TextView buildFilterMenuItem() {
		// Build the text view that will be used as the menu item's "action view".
		int navBarTextColor = getResources().getColor(com.pelnenix.apphk5LclwOPT.R.color.nav_bar_text);
		TextView filterMenu = ActionBarMenuItemStyler.getStyledTextActionView(getActivity(), navBarTextColor, android.R.color.holo_blue_light,
				android.R.color.transparent, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getActivity(), ScheduleFilterActivity.class);
						Event activeEvent = ActiveEventHelper.getActiveEvent(ScheduleListFragment.this);

						i.putExtra("filter_event", activeEvent);
						i.putExtra("scheduleFilterObject", filterObject);
						// Started from the parent fragment, so the activity result is delivered to
						// that fragment rather than to this one.
						getParentFragment().startActivityForResult(i, 99);
					}
				});
		filterMenu.setText(R.string.schedule_schedule_filter_button);
		return filterMenu;
	}

	private void updateFilterBanner() {
		if (getView() != null) {
			// The banner is hidden first; only setFilterBannerText shows it again, and only for a
			// non-null name.
			getView().findViewById(com.pelnenix.apphk5LclwOPT.R.id.filter_banner_container).setVisibility(View.GONE);

			if (filterObject != null) {

				String filteredObjectDisplayName = filterObject.getFilterDisplayName();

				// If the filter name is not set but the filter column is set,
				// look the name up in the background.
				if (filteredObjectDisplayName == null && filterObject.getFilterColumnName() != null) {
					// Taken now, since the fragment may be detached when the lookup runs.
					final Activity activity = getActivity();
					AsyncTask<String, Void, Cursor> task = new AsyncTask<String, Void, Cursor>() {

						@Override
						protected Cursor doInBackground(String... whereArguments) {
							// Example: column "track_oid" and id "7" give the selection "track_oid
							// = ?" with the single argument "7".
							String selection = whereArguments[0] + " = ?";
							String[] whereArg = new String[] { whereArguments[1] };
							return activity.getContentResolver().query(
									EventContentProvider.buildListUri(ActiveEventHelper.getActiveEvent(activity), EventContentProvider.PATH_TYPE_ACTIVITY_FILTERED).build(),
									new String[] { ScheduleQueries.ALIAS_FILTER_NAME, ScheduleQueries.ALIAS_FILTERED_CATEGORY_KEY, ScheduleQueries.ALIAS_FILTER_VALUE }, selection, whereArg, null);
						}

						@Override
						protected void onPostExecute(Cursor cursor) {
							super.onPostExecute(cursor);
							if (cursor != null && cursor.getCount() > 0) {
								cursor.moveToFirst();
								String filterItemName = cursor.getString(0);
								// A null name in the first row falls back to the third projected
								// column, the filter value.
								if (cursor.isNull(0)) {
									filterItemName = cursor.getString(2);
								}
								// The category key in the second column is mapped back to its
								// column name, and an unknown key yields "". The rebuilt filter
								// keeps the old item id and carries the looked-up name.
								String filterColumn = ScheduleFilterCategoryMapping.getFilterColumnByCategory(cursor.getString(1));
								filterObject = new ScheduleFilterObject.Builder().setFilter(filterColumn, filterObject.getFilterItemOid()).buildFilterWithFilterValue(
										filterItemName);
								setFilterBannerText(filterObject.getFilterDisplayName());
							}
							if (cursor != null) {
								cursor.close();
							}
						}

					};
					// The thread pool executor lets this lookup run alongside other AsyncTasks
					// instead of queueing on the serial default executor.
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filterObject.getFilterColumnName(), filterObject.getFilterItemOid());
				}
				else {
					setFilterBannerText(filteredObjectDisplayName);
				}
			}
		}
	}

	
	/**
	 * One listener instance is reattached to the clear button each time the banner is shown.
	 */
	private View.OnClickListener clearFilterButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clearFilter();
		}
	};
	
	private void clearFilter() {
		if (getView() != null) {
			getView().findViewById(com.pelnenix.apphk5LclwOPT.R.id.filter_banner_container).setVisibility(View.GONE);
			// Nothing is reset or reloaded when there is no view or no filter object.
			if (filterObject != null) {
				filterObject = ScheduleFilterObject.Builder.buildWithNoFilter();
				load();
			}

		}
	}
	
	final void setFilterBannerText(String filterText) {
		
		if (getView() != null) {
			View filterContainer = getView().findViewById(com.pelnenix.apphk5LclwOPT.R.id.filter_banner_container);
			
			// the banner is only shown when there is a filter name
			if (filterText != null) {
				filterContainer.setVisibility(View.VISIBLE);
				TextView filterTextView = (TextView) filterContainer.findViewById(com.pelnenix.apphk5LclwOPT.R.id.filter_banner_text);

				// The filter name is inserted into the schedule_filter_banner format string.
				String formattedFilterText = getString(R.string.schedule_filter_banner, filterText);
				filterTextView.setText(formattedFilterText);
				
				View clearButton = filterContainer.findViewById(com.pelnenix.apphk5LclwOPT.R.id.filter_banner_clear_button);
				clearButton.setOnClickListener(clearFilterButtonListener);
			}
		}
	}

}
