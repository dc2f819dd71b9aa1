package com.pelnenix.bearing.client.eventguide.schedule;

import android.text.TextUtils;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.eventguide.schedule.schema.VActivitiesFilteredSchema;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Convenience class to help Schedule's selective filter screens get
 * filter column and filter button label bindings.
 *
 */
public class ScheduleFilterCategoryMapping implements VActivitiesFilteredSchema {
	
	/**
	 * Maps category keys (e.g., "Bookmarks") to the plural resource ids of
	 * their filter category labels.
	 */
	private static Map<String, Integer> categoryTypeNameMap = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
		// Keys are case-sensitive and must match the category keys stored in filter objects and
		// query results.
		put("full_schedule", R.plurals.schedule_filter_plurals_all);
		put("Bookmarks", R.plurals.schedule_filter_plurals_saved);
		put("Speakers", R.plurals.schedule_filter_plurals_speakers);
		put("Tracks", R.plurals.schedule_filter_plurals_tracks);
		put("Tags", R.plurals.schedule_filter_plurals_tags);
	}});
	
	
	/**
	 * Bi-directional, mapping category keys (e.g., "Tracks") to 
	 * their respective database columns (e.g., "track_oid"). It also provides convenient
	 * inverse lookup (e.g., knowing "speaker_oid" returns "Speakers").
	 */
	private static BiMap<String, String> categoryTypeColumnMap = HashBiMap.create(new HashMap<String, String>() {{
		// Only these three categories have a column; "Bookmarks" and "full_schedule" have none. A
		// BiMap needs unique values, so each column maps back to exactly one category.
		put("Speakers", "speaker_oid");
		put("Tracks", "track_oid");
		put("Tags", "tag_oid");
	}});
	
	/**
	 * @param filterColumnName filter column name, e.g. track_oid
	 * @return the filter group name associated with the {@code filterColumnName},
	 * e.g. Tracks. Or full_schedule if {@code filterColumnName} is null or cannot
	 * be found.
	 */
	public static String getCategoryByFilterColumn(String filterColumnName){
		// A null or unknown column gives null here, which becomes "full_schedule". For example,
		// "speaker_oid" gives "Speakers".
		String result = categoryTypeColumnMap.inverse().get(filterColumnName);
		if(TextUtils.isEmpty(result)){
			result = "full_schedule";
		}
		return result;
	}
	
	/**
	 * @param categoryKey filter category key, e.g. Tracks
	 * @return The filter column name associated with the category key. For example
	 * if the category key is Tracks, then this will return "track_oid".
	 * If the {@code categoryKey} is not found, this method will default to "".
	 */
	public static String getFilterColumnByCategory(String categoryKey){
		// "Bookmarks", "full_schedule" and unknown keys give "".
		String result = categoryTypeColumnMap.get(categoryKey);
		if(result == null){
			result = "";
		}
		return result;
	}
	
	/**
	 * Returns the plural label resource id for a category key. It returns 0 for an unknown key,
	 * and 0 is never a valid resource id.
	 */
	public static int getCategoryNameByCategoryKey(String categoryKey){
		Integer resultId = categoryTypeNameMap.get(categoryKey);
		int result = 0;
		if(resultId != null){
			result = resultId.intValue();
		}
		return result;
	}
}
