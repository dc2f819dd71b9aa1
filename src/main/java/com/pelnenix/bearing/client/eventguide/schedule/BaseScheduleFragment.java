package com.pelnenix.bearing.client.eventguide.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.eventguide.helper.ActiveEventHelper;
import com.pelnenix.bearing.client.eventguide.schedule.adapter.ScheduleRecyclerAdapter;
import com.pelnenix.bearing.client.eventguide.schedule.adapter.SectionedScheduleAdapter;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.navigation.access.AccessHandler;
import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.date.DateUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * A schedule list: the rows of getListUri(), loaded by a CursorLoader and sorted by
 * getSortOrder(), under a header for each day, with a spinner of the days that scrolls to the
 * chosen one. The list reloads when its URI is notified; a row's toggle saves or removes its
 * activity in the user's schedule.
 */
public abstract class BaseScheduleFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = BaseScheduleFragment.class.getSimpleName();
	private static final long HOUR = 60 * 60 * 1000;
	private static final int[] EMPTY_TEXTS = { R.string.schedule_empty_schedule, R.string.schedule_empty_filtered,
			R.string.schedule_empty_my_schedule_scheduling, R.string.schedule_empty_my_schedule };

	ScheduleRecyclerAdapter adapter;
	SectionedScheduleAdapter sectionedAdapter;
	/** The list's saved state, restored once the first load has filled it. */
	Parcelable savedSectionParcelable;
	final DaySpinnerAdapter spinnerAdapter = new DaySpinnerAdapter();

	private RecyclerView listView;
	private TextView emptyView;
	private View loadingView;
	private ContentObserver contentObserver;
	private boolean daySelectedByUser;

	abstract int getLoaderId();

	abstract String getSortOrder();

	protected abstract Uri getListUri();

	/**
	 * @return the empty text's mode: 0 schedule, 1 filtered schedule, 2 my schedule with session
	 *         scheduling, 3 my schedule
	 */
	public abstract int getListEmptyViewMode();

	protected abstract ScheduleRecyclerAdapter.Model getAdapterModel();

	/**
	 * Subscribes the page to the changes of its event that it shows.
	 */
	protected abstract void triggerAdditionalUpdates(Event event);

	/**
	 * Tells the other schedule page that this one changed the user's schedule.
	 */
	protected abstract void notifyOtherPage(Event event);

	protected Uri getListUri(Uri.Builder builder) {
		return builder.build();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (savedInstanceState != null) {
			savedSectionParcelable = savedInstanceState.getParcelable("savedSection");
		}
		adapter = new ScheduleRecyclerAdapter(getAdapterModel(), new ScheduleRecyclerAdapter.OnBookmarkChangedListener() {
			@Override
			public void onBookmarkChanged(String activityOid, boolean bookmarked) {
				SQLiteDatabaseHolder database = StorageManager.getInstance().getWritableDatabase();
				if (bookmarked) {
					ContentValues values = new ContentValues();
					values.put("oid", UUID.randomUUID().toString());
					values.put("activity_oid", activityOid);
					database.insert("schedule_items", null, values);
				} else {
					database.delete("schedule_items", "activity_oid = ? AND invitation_ident IS NULL", new String[] { activityOid });
				}
				scheduleChanged();
			}
		});
		sectionedAdapter = new SectionedScheduleAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_schedule_list, container, false);
		emptyView = (TextView) view.findViewById(R.id.schedule_empty);
		loadingView = view.findViewById(R.id.schedule_loading);
		listView = (RecyclerView) view.findViewById(R.id.schedule_list);
		listView.setLayoutManager(new LinearLayoutManager(getActivity()));
		listView.setAdapter(sectionedAdapter);

		Spinner daySpinner = (Spinner) view.findViewById(R.id.schedule_day_spinner);
		daySpinner.setAdapter(spinnerAdapter);
		daySelectedByUser = false;
		daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner selects its first day itself when it gets its days: that keeps the
				// list where it is.
				if (!daySelectedByUser) {
					daySelectedByUser = true;
					return;
				}
				int header = sectionedAdapter.getHeaderPosition(spinnerAdapter.getItem(position));
				if (header >= 0) {
					((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(header, 0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(getLoaderId(), null, this);
		triggerAdditionalUpdates(ActiveEventHelper.getActiveEvent(this));
	}

	@Override
	public void onStart() {
		super.onStart();
		CCLogger.log(TAG, "onStart", "page shown: " + getAnalyticsTitle());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().getContentResolver().unregisterContentObserver(getContentObserver());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("savedSection", sectionedAdapter.onSaveInstanceState());
	}

	/**
	 * Hands the results of the activities this page started to handleResult, and reloads when it
	 * handled one.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && handleResult(requestCode, data)) {
			load();
		}
	}

	/**
	 * @return whether the result was handled; this page handles none
	 */
	protected boolean handleResult(int requestCode, Intent data) {
		return false;
	}

	protected String getAnalyticsTitle() {
		return getArguments().getString("tab");
	}

	protected AccessHandler getAccessHandler() {
		return new AccessHandler(getActivity());
	}

	/** Loads the list again. */
	void load() {
		getLoaderManager().restartLoader(getLoaderId(), null, this);
	}

	Loader<Cursor> loadByDate(String sortOrder) {
		return new CursorLoader(getActivity(), getListUri(), null, null, null, sortOrder);
	}

	Loader<Cursor> loadByFilter(String column, String oid, String sortOrder) {
		return new CursorLoader(getActivity(), getListUri(), null, column + " = ?", new String[] { oid }, sortOrder);
	}

	Loader<Cursor> loadByBookmarked(String sortOrder) {
		return new CursorLoader(getActivity(), getListUri(), null, "is_bookmarked = 1", null, sortOrder);
	}

	void setLoading(boolean loading) {
		loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		setLoading(false);
		updateAdapter(cursor);
		emptyView.setText(EMPTY_TEXTS[getListEmptyViewMode()]);
		emptyView.setVisibility(cursor == null || cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
		spinnerAdapter.refresh(getActivity(), new SpinnerUpdateRunnable());
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.setCursor(null);
	}

	protected void updateAdapter(Cursor cursor) {
		adapter.setCursor(cursor);
	}

	/**
	 * @return the observer that reloads the list when its URI is notified
	 */
	protected ContentObserver getContentObserver() {
		if (contentObserver == null) {
			contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
				@Override
				public void onChange(boolean selfChange) {
					if (isAdded()) {
						load();
					}
				}
			};
		}
		return contentObserver;
	}

	/**
	 * Asks for a personal item of the user's schedule (name, start, end) and adds it; an empty
	 * name is refused.
	 *
	 * @param item the values the form starts from, or null for a new item starting now
	 */
	protected void showAddEventDialog(ContentValues item) {
		if (item == null) {
			Date now = new Date();
			item = new ContentValues();
			item.put("start_datetime", DateUtility.formatDateToDeviceTimezone(now));
			item.put("end_datetime", DateUtility.formatDateToDeviceTimezone(new Date(now.getTime() + HOUR)));
		}
		View form = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_schedule_add, null);
		final EditText name = (EditText) form.findViewById(R.id.schedule_add_name);
		final EditText start = (EditText) form.findViewById(R.id.schedule_add_start);
		final EditText end = (EditText) form.findViewById(R.id.schedule_add_end);
		name.setText(item.getAsString("name"));
		start.setText(item.getAsString("start_datetime"));
		end.setText(item.getAsString("end_datetime"));

		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.schedule_add_title)
				.setView(form)
				.setPositiveButton(R.string.schedule_add_save, null)
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		// Set here, not in the builder, so that a refused name keeps the dialog open.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(name.getText().toString().trim())) {
					name.setError(getString(R.string.schedule_add_name_required));
					return;
				}
				ContentValues values = new ContentValues();
				values.put("oid", UUID.randomUUID().toString());
				values.put("name", name.getText().toString().trim());
				values.put("start_datetime", start.getText().toString().trim());
				values.put("end_datetime", end.getText().toString().trim());
				StorageManager.getInstance().getWritableDatabase().insert("schedule_items", null, values);
				scheduleChanged();
				dialog.dismiss();
			}
		});
	}

	/** Reloads this page and tells the other one, after the user's schedule changed. */
	private void scheduleChanged() {
		getActivity().getContentResolver().notifyChange(getListUri(), null);
		notifyOtherPage(ActiveEventHelper.getActiveEvent(this));
	}

	/**
	 * Shows the days read by the spinner adapter's last refresh.
	 */
	class SpinnerUpdateRunnable implements Runnable {
		@Override
		public void run() {
			spinnerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The days of the list, in order.
	 */
	class DaySpinnerAdapter extends BaseAdapter {

		private final List<String> days = new ArrayList<>();

		/**
		 * Reads the days of the list again, then runs whenDone.
		 */
		void refresh(Context context, Runnable whenDone) {
			days.clear();
			Cursor cursor = context.getContentResolver().query(getListUri(), new String[] { "start_datetime" }, null, null, "start_datetime");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String day = ScheduleRecyclerAdapter.dayOf(cursor.getString(0));
					if (!days.contains(day)) {
						days.add(day);
					}
				}
				cursor.close();
			}
			whenDone.run();
		}

		@Override
		public int getCount() {
			return days.size();
		}

		@Override
		public String getItem(int position) {
			return days.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return dayView(android.R.layout.simple_spinner_item, position, convertView, parent);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return dayView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
		}

		private View dayView(int layout, int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
			view.setText(ScheduleRecyclerAdapter.formatDay(days.get(position)));
			return view;
		}
	}
}
