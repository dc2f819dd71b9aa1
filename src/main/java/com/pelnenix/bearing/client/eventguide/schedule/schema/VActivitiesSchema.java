package com.pelnenix.bearing.client.eventguide.schedule.schema;

/**
 * Activities with their tracks, speakers and tags, one row per link, only those the user may view.
 */
public class VActivitiesSchema implements IGeneratedScheduleView {

    public static final String TABLE_NAME = "v_activities";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
