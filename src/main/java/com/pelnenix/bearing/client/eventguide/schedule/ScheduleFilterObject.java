package com.pelnenix.bearing.client.eventguide.schedule;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The filter of the schedule list: its category key (see ScheduleFilterCategoryMapping), the
 * column and oid the activities are filtered by, and the name shown in the filter banner.
 */
public class ScheduleFilterObject implements Parcelable {

	private final String filterCategory;
	private final String filterColumnName;
	private final String filterItemOid;
	private final String filterDisplayName;

	public static final Creator<ScheduleFilterObject> CREATOR = new Creator<ScheduleFilterObject>() {
		public ScheduleFilterObject createFromParcel(Parcel in) {
			return new ScheduleFilterObject(in.readString(), in.readString(), in.readString(), in.readString());
		}

		public ScheduleFilterObject[] newArray(int size) {
			return new ScheduleFilterObject[size];
		}
	};

	private ScheduleFilterObject(String filterCategory, String filterColumnName, String filterItemOid, String filterDisplayName) {
		this.filterCategory = filterCategory;
		this.filterColumnName = filterColumnName;
		this.filterItemOid = filterItemOid;
		this.filterDisplayName = filterDisplayName;
	}

	/**
	 * @return whether the filter narrows the schedule, that is anything but the full schedule
	 */
	public static boolean isSpecificFilter(ScheduleFilterObject filterObject) {
		return filterObject != null && !"full_schedule".equals(filterObject.filterCategory);
	}

	public String getFilterCategory() {
		return filterCategory;
	}

	public String getFilterColumnName() {
		return filterColumnName;
	}

	public String getFilterItemOid() {
		return filterItemOid;
	}

	public String getFilterDisplayName() {
		return filterDisplayName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(filterCategory);
		out.writeString(filterColumnName);
		out.writeString(filterItemOid);
		out.writeString(filterDisplayName);
	}

	public static class Builder {

		private String category;
		private String column;
		private String oid;

		public static ScheduleFilterObject buildWithNoFilter() {
			return new Builder().buildFilterWithFilterValue(null);
		}

		/**
		 * Sets a category that has no filter column, such as "Bookmarks".
		 */
		public Builder setCategory(String category) {
			this.category = category;
			return this;
		}

		public Builder setFilter(String column, String oid) {
			this.column = column;
			this.oid = oid;
			return this;
		}

		/**
		 * @param name the name shown in the filter banner, or null to look it up
		 * @return the filter; without a category set, the category is the column's
		 */
		public ScheduleFilterObject buildFilterWithFilterValue(String name) {
			return new ScheduleFilterObject(category != null ? category : ScheduleFilterCategoryMapping.getCategoryByFilterColumn(column),
					column, oid, name);
		}
	}
}
