package com.pelnenix.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the databases store them: text that sorts like the date, "yyyy-MM-dd HH:mm:ss", or
 * "yyyy-MM-dd" for a day alone.
 */
public class DateUtility {

    public static final String DB_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String DB_DATE_ONLY = "yyyy-MM-dd";

    public static String formatDateToDeviceTimezone(Date date) {
        return new SimpleDateFormat(DB_DATE_TIME, Locale.US).format(date);
    }

    public String formatForDbDateOnly(Date date) {
        return new SimpleDateFormat(DB_DATE_ONLY, Locale.US).format(date);
    }

    /**
     * @return the stored text read in the given zone, or null when it is null or not a date
     */
    public static Date parse(String text, TimeZone zone) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(text.length() > DB_DATE_ONLY.length() ? DB_DATE_TIME : DB_DATE_ONLY, Locale.US);
        format.setTimeZone(zone);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
