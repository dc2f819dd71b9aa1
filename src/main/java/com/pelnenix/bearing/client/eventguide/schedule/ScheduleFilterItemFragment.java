/*
 * Lists the items of one filter category for the active event, taken from the filtered view where
 * the category key matches, sorted by name without regard to case. Names and values are kept in
 * two lists indexed alike. Tapping row i builds a filter from the category's column, value i as
 * the oid and name i as the banner text, and hands it to ScheduleFilterActivity.
 */
package com.pelnenix.bearing.client.eventguide.schedule;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelnenix.bearing.client.eventguide.helper.ActiveEventHelper;
import com.pelnenix.bearing.client.util.db.EventContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one filter category (its "scheduleFilterObject" argument), by name; picking one
 * applies it as the filter.
 */
public class ScheduleFilterItemFragment extends ListFragment {

	/**
	 * names and values grow together, one entry per cursor row, so an index in one always matches
	 * the same row in the other.
	 */
	private final List<String> names = new ArrayList<>();
	private final List<String> values = new ArrayList<>();
	private ScheduleFilterObject category;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		category = getArguments().getParcelable("scheduleFilterObject");
		// Both lists are cleared so that running onActivityCreated again does not append a second
		// copy of the rows.
		names.clear();
		values.clear();
		// The projection order fixes the cursor columns: 0 is the name and 1 is the value, as read
		// in the loop below.
		Cursor cursor = getActivity().getContentResolver().query(
				EventContentProvider.buildListUri(ActiveEventHelper.getActiveEvent(getActivity()), EventContentProvider.PATH_TYPE_ACTIVITY_FILTERED).build(),
				new String[] { ScheduleQueries.ALIAS_FILTER_NAME, ScheduleQueries.ALIAS_FILTER_VALUE },
				ScheduleQueries.ALIAS_FILTERED_CATEGORY_KEY + " = ?", new String[] { category.getFilterCategory() },
				ScheduleQueries.ALIAS_FILTER_NAME + " COLLATE NOCASE");
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
			values.add(cursor.getString(1));
		}
		cursor.close();
		setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	/**
	 * The position indexes both parallel lists, which match the adapter's rows because the adapter
	 * was built from names.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		((ScheduleFilterActivity) getActivity()).applySelectedFilter(new ScheduleFilterObject.Builder()
				.setFilter(category.getFilterColumnName(), values.get(position)).buildFilterWithFilterValue(names.get(position)));
	}
}
