package com.pelnenix.bearing.client.eventguide.schedule.schema;

/**
 * The filter values of the schedule: one row per speaker, track and tag with an activity.
 */
public interface VActivitiesFilteredSchema {
    String TABLE_NAME = "v_activities_filtered";
    String COLUMN_FILTER_NAME = "filter_name";
    String COLUMN_FILTERED_CATEGORY_KEY = "filtered_category_key";
    String COLUMN_FILTER_VALUE = "filter_value";
}
