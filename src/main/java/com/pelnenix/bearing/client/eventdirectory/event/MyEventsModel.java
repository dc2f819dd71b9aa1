package com.pelnenix.bearing.client.eventdirectory.event;

import com.pelnenix.bearing.client.eventdirectory.event.cache.EventCache;
import com.pelnenix.util.date.DateUtility;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the display values of an event listed in My Events.
 */
public class MyEventsModel {

    /**
     * Puts "start_time" and "end_time": the stored start_date and end_date, read and shown in the
     * event's time zone.
     */
    public static void fillStartAndEndTimeForObject(JSONObject event) throws JSONException {
        TimeZone zone = TimeZone.getTimeZone(event.optString("time_zone", "GMT"));
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        format.setTimeZone(zone);
        Date start = DateUtility.parse(event.optString("start_date", null), zone);
        Date end = DateUtility.parse(event.optString("end_date", null), zone);
        event.put("start_time", start != null ? format.format(start) : null);
        event.put("end_time", end != null ? format.format(end) : null);
    }

    /**
     * Puts "flag": the download status of the event's record in EventCache, else "downloaded" when
     * is_downloaded is true.
     */
    public static void updateEventFlag(JSONObject event) throws JSONException {
        String oid = event.optString("oid");
        EventCache cache = EventCache.getInstance();
        String flag = null;
        if (cache.isQueued(oid)) {
            flag = "queued";
        } else if (cache.isDownloading(oid)) {
            flag = "downloading";
        } else if (cache.isPaused(oid)) {
            flag = "pausedDownload";
        } else if (cache.isFailed(oid)) {
            flag = "failed";
        } else if (event.optBoolean("is_downloaded")) {
            flag = "downloaded";
        }
        event.put("flag", flag);
    }
}
