/*
 * Shows the filter's categories, each labelled with a count, for the event passed in the
 * "filter_event" argument. Counts come from content provider queries: the activity-tracks list for
 * the full schedule and the saved items, and rows of the filtered view for the other categories. A
 * tap either applies a finished filter through the hosting ScheduleFilterActivity or opens the
 * item list of that category. Labels and taps both follow the order of CATEGORIES.
 */
package com.pelnenix.bearing.client.eventguide.schedule;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.util.db.EventContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter's categories with their counts: All and Saved apply at once, Speakers, Tracks and
 * Tags open the list of their items.
 */
public class ScheduleFilterCategoryFragment extends ListFragment {

	/**
	 * onListItemClick maps a list position back into this array, so label i and category i must
	 * stay in the same order. The keys also go to ScheduleFilterCategoryMapping for the label text
	 * and the filter column.
	 */
	private static final String[] CATEGORIES = { "full_schedule", "Bookmarks", "Speakers", "Tracks", "Tags" };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Event event = getArguments().getParcelable("filter_event");
		List<String> labels = new ArrayList<>();
		for (String category : CATEGORIES) {
			// Each category's count is queried while the labels are built, so there is one content
			// provider query per category.
			int count = count(event, category);
			// The count is passed twice: once to choose the plural form and once as the format
			// argument. For example, a count of 1 gives the singular text filled with "1".
			labels.add(getResources().getQuantityString(ScheduleFilterCategoryMapping.getCategoryNameByCategoryKey(category), count, count));
		}
		setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, labels));
	}

	/**
	 * @return the activities of the schedule (all or saved ones), or the category's items
	 */
	private int count(Event event, String category) {
		// The full schedule counts every row of activity-tracks. Saved items count only the rows
		// of that same list where is_bookmarked = 1.
		Uri activities = EventContentProvider.buildListUri(event, "activity-tracks").build();
		Cursor cursor;
		if ("full_schedule".equals(category)) {
			cursor = getActivity().getContentResolver().query(activities, null, null, null, null);
		} else if ("Bookmarks".equals(category)) {
			cursor = getActivity().getContentResolver().query(activities, null, "is_bookmarked = 1", null, null);
		} else {
			// Any other category counts the rows of the filtered view whose category key equals
			// the key itself, such as "Tracks".
			cursor = getActivity().getContentResolver().query(EventContentProvider.buildListUri(event, EventContentProvider.PATH_TYPE_ACTIVITY_FILTERED).build(),
					null, ScheduleQueries.ALIAS_FILTERED_CATEGORY_KEY + " = ?", new String[] { category }, null);
		}
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ScheduleFilterActivity activity = (ScheduleFilterActivity) getActivity();
		String category = CATEGORIES[position];
		if ("full_schedule".equals(category)) {
			// The category is left unset, so buildFilterWithFilterValue takes it from the mapping
			// of a null column.
			activity.applySelectedFilter(ScheduleFilterObject.Builder.buildWithNoFilter());
		} else if ("Bookmarks".equals(category)) {
			// "Bookmarks" has no filter column, so its category is set directly. The banner shows
			// the saved-items string, and the column and oid stay null.
			activity.applySelectedFilter(new ScheduleFilterObject.Builder().setCategory(category)
					.buildFilterWithFilterValue(getString(R.string.schedule_filter_saved)));
		} else {
			// Only the column is known here, so the oid and name are null.
			// buildFilterWithFilterValue derives the category from the column. The item fragment
			// later reads this category and column back.
			activity.launchFilterItemFragment(new ScheduleFilterObject.Builder()
					.setFilter(ScheduleFilterCategoryMapping.getFilterColumnByCategory(category), null).buildFilterWithFilterValue(null));
		}
	}
}
