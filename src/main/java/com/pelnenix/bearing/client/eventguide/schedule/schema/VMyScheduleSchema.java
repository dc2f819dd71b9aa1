package com.pelnenix.bearing.client.eventguide.schedule.schema;

/**
 * Schedule items with their activity's name, times and location, and the invitation's attendee.
 */
public class VMyScheduleSchema implements IGeneratedScheduleView {

    public static final String TABLE_NAME = "v_my_schedule";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
