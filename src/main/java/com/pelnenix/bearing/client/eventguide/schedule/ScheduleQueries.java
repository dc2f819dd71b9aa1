/*
 * Exposes the filtered view's column names under alias constants. The filter fragments build their
 * projections, selections and sort orders from these; each one equals its
 * VActivitiesFilteredSchema constant.
 */
package com.pelnenix.bearing.client.eventguide.schedule;

import com.pelnenix.bearing.client.eventguide.schedule.schema.VActivitiesFilteredSchema;

/**
 * Column names of the schedule's filter queries.
 */
public class ScheduleQueries {

	public static final String ALIAS_FILTER_NAME = VActivitiesFilteredSchema.COLUMN_FILTER_NAME;
	public static final String ALIAS_FILTERED_CATEGORY_KEY = VActivitiesFilteredSchema.COLUMN_FILTERED_CATEGORY_KEY;
	public static final String ALIAS_FILTER_VALUE = VActivitiesFilteredSchema.COLUMN_FILTER_VALUE;
}
