package com.pelnenix.bearing.client.eventguide.schedule;

import android.database.Cursor;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.util.db.EventContentProvider;

/**
 * Questions about the user's schedule in an event's database.
 */
public class ScheduleDatabase {

	/**
	 * @return whether the user's schedule (the event's "my-schedule" list) holds any item
	 */
	public static boolean hasSchedules(Event event) {
		Cursor cursor = ApplicationDelegate.getContext().getContentResolver().query(
				EventContentProvider.buildListUri(event, "my-schedule").build(), null, null, null, null);
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}
}
