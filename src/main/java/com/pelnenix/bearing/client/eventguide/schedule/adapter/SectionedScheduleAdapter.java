package com.pelnenix.bearing.client.eventguide.schedule.adapter;

import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.apphk5LclwOPT.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a ScheduleRecyclerAdapter and puts a header before each day's rows. Its saved state is the
 * list's scroll position.
 */
public class SectionedScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ROW = 1;

	private final ScheduleRecyclerAdapter adapter;
	/** For each position, the row of the wrapped adapter, or -1 for a header. */
	private final List<Integer> rows = new ArrayList<>();
	/** For each position, the day it belongs to. */
	private final List<String> days = new ArrayList<>();
	private RecyclerView recyclerView;

	public SectionedScheduleAdapter(ScheduleRecyclerAdapter adapter) {
		this.adapter = adapter;
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				buildSections();
				notifyDataSetChanged();
			}
		});
	}

	private void buildSections() {
		rows.clear();
		days.clear();
		for (int row = 0; row < adapter.getItemCount(); row++) {
			String day = adapter.getDay(row);
			if (days.isEmpty() || !day.equals(days.get(days.size() - 1))) {
				rows.add(-1);
				days.add(day);
			}
			rows.add(row);
			days.add(day);
		}
	}

	/**
	 * @return the position of the first header of this day or a later one, or -1 if none
	 */
	public int getHeaderPosition(String day) {
		for (int position = 0; position < rows.size(); position++) {
			if (rows.get(position) == -1 && days.get(position).compareTo(day) >= 0) {
				return position;
			}
		}
		return -1;
	}

	@Override
	public int getItemCount() {
		return rows.size();
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position) == -1 ? TYPE_HEADER : TYPE_ROW;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_schedule_day_header, parent, false)) {
			};
		}
		return adapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (rows.get(position) == -1) {
			((TextView) holder.itemView).setText(ScheduleRecyclerAdapter.formatDay(days.get(position)));
		} else {
			adapter.onBindViewHolder((ScheduleRecyclerAdapter.ViewHolder) holder, rows.get(position));
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	public Parcelable onSaveInstanceState() {
		return recyclerView == null ? null : recyclerView.getLayoutManager().onSaveInstanceState();
	}

	public void onRestoreInstanceState(Parcelable state) {
		recyclerView.getLayoutManager().onRestoreInstanceState(state);
	}
}
