package com.pelnenix.bearing.client.eventguide.schedule.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.util.date.DateUtility;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The rows of a schedule list, one per cursor row: name, times and location, and a toggle that
 * keeps the row's activity in the user's schedule. The Model reads the columns of its list.
 */
public class ScheduleRecyclerAdapter extends RecyclerView.Adapter<ScheduleRecyclerAdapter.ViewHolder> {

	public interface Model {
		String getName(Cursor cursor);

		/**
		 * @return the activity the row's toggle adds to or removes from the schedule, or null
		 *         when the row has no toggle
		 */
		String getActivityOid(Cursor cursor);

		boolean isBookmarked(Cursor cursor);
	}

	public interface OnBookmarkChangedListener {
		void onBookmarkChanged(String activityOid, boolean bookmarked);
	}

	/**
	 * Rows of the activity list (v_activities).
	 */
	public static class ScheduleAdapterModel implements Model {
		@Override
		public String getName(Cursor cursor) {
			return cursor.getString(cursor.getColumnIndexOrThrow("activity_name"));
		}

		@Override
		public String getActivityOid(Cursor cursor) {
			return cursor.getString(cursor.getColumnIndexOrThrow("oid"));
		}

		@Override
		public boolean isBookmarked(Cursor cursor) {
			return cursor.getInt(cursor.getColumnIndexOrThrow("is_bookmarked")) != 0;
		}
	}

	/**
	 * Rows of the user's schedule (v_my_schedule): only the user's own activities have a toggle,
	 * not invitations nor personal items.
	 */
	public static class MyScheduleAdapterModel implements Model {
		@Override
		public String getName(Cursor cursor) {
			return cursor.getString(cursor.getColumnIndexOrThrow("name"));
		}

		@Override
		public String getActivityOid(Cursor cursor) {
			return cursor.isNull(cursor.getColumnIndexOrThrow("my_invitation_ident"))
					? cursor.getString(cursor.getColumnIndexOrThrow("activity_oid")) : null;
		}

		@Override
		public boolean isBookmarked(Cursor cursor) {
			return true;
		}
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView name;
		final TextView time;
		final CheckBox bookmark;

		ViewHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.schedule_item_name);
			time = (TextView) itemView.findViewById(R.id.schedule_item_time);
			bookmark = (CheckBox) itemView.findViewById(R.id.schedule_item_bookmark);
		}
	}

	private final Model model;
	private final OnBookmarkChangedListener listener;
	private Cursor cursor;

	public ScheduleRecyclerAdapter(Model model, OnBookmarkChangedListener listener) {
		this.model = model;
		this.listener = listener;
	}

	public void setCursor(Cursor cursor) {
		this.cursor = cursor;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	/**
	 * @return the day ("yyyy-MM-dd") the row starts on
	 */
	public String getDay(int position) {
		cursor.moveToPosition(position);
		return dayOf(cursor.getString(cursor.getColumnIndexOrThrow("start_datetime")));
	}

	public static String dayOf(String dateTime) {
		return TextUtils.isEmpty(dateTime) ? "" : dateTime.split(" ")[0];
	}

	/**
	 * @return the day as the device shows a date, e.g. "Friday, May 1, 2026"
	 */
	public static String formatDay(String day) {
		Date date = DateUtility.parse(day, TimeZone.getDefault());
		return date == null ? day : DateFormat.getDateInstance(DateFormat.FULL).format(date);
	}

	private static String timeOf(String dateTime) {
		return dateTime != null && dateTime.length() >= 16 ? dateTime.substring(11, 16) : "";
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_schedule_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		cursor.moveToPosition(position);
		holder.name.setText(model.getName(cursor));
		String location = cursor.getString(cursor.getColumnIndexOrThrow("location_name"));
		holder.time.setText(timeOf(cursor.getString(cursor.getColumnIndexOrThrow("start_datetime"))) + " - "
				+ timeOf(cursor.getString(cursor.getColumnIndexOrThrow("end_datetime"))) + (location == null ? "" : "  " + location));

		final String activityOid = model.getActivityOid(cursor);
		holder.bookmark.setOnCheckedChangeListener(null);
		holder.bookmark.setVisibility(activityOid == null ? View.GONE : View.VISIBLE);
		holder.bookmark.setChecked(model.isBookmarked(cursor));
		holder.bookmark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				listener.onBookmarkChanged(activityOid, isChecked);
			}
		});
	}
}
