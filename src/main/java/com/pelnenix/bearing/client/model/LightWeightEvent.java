package com.pelnenix.bearing.client.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnenix.bearing.client.annotation.DBContext;
import com.pelnenix.bearing.client.eventdirectory.event.MyEventsModel;
import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.date.DateUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A summary record used for event listings, stored in the APP database context and not in a
 * per-event one.
 */
@DBContext(DBContext.DBContextType.APP)
@DatabaseTable(tableName = "light_weight_events")
public class LightWeightEvent extends SyncObject {

	@SuppressWarnings("unused")
	public LightWeightEvent() {
		super();
	}

	public static final String TAG = Event.class.getSimpleName();

	@SuppressWarnings("unchecked")
	@Override
	public LinkedHashMap<String, Class<?>> propertyNamesAndTypes() {
		LinkedHashMap<String, Class<?>> toReturn = super.propertyNamesAndTypes();
		toReturn.put("start_date", Date.class);
		toReturn.put("end_date", Date.class);
		toReturn.put("time_zone", String.class);
		toReturn.put("name", String.class);
		toReturn.put("description", String.class);
		toReturn.put("locality", String.class);
		toReturn.put("locked", Boolean.class);
		toReturn.put("type", String.class);
		toReturn.put("icon_url", String.class);
		toReturn.put("directory_info_url", String.class);
		return toReturn;
	}

	@Override
	public Set<String> propertyNames() {
		return propertyNamesAndTypes().keySet();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends Object> propertyType(String columnName) {
		return propertyNamesAndTypes().get(columnName);
	}

	/**
	 * This method scans over all the key/value pairs, and if we find a value for a matching key, we use the type of
	 * that value to determine how to place in the JSON Object
	 * 
	 * @param eventJSON
	 *            the event data
	 * @return the event, or null if eventJSON is null
	 */
	public static LightWeightEvent fromJSON(JSONObject eventJSON) {
		LightWeightEvent toReturn = null;

		// Both a Java null and JSON null yield null instead of an empty event.
		if ((eventJSON != null) && (!JSONObject.NULL.equals(eventJSON))) {
			toReturn = new LightWeightEvent();
			Set<String> keys = toReturn.propertyNames();
			LinkedHashMap<String, Class<?>> nameTypeMapping = toReturn.propertyNamesAndTypes();

			for (String propName : keys) {

				// Only values that are not empty strings are added to the LightWeightEvent
				if (!TextUtils.isEmpty(eventJSON.optString(propName))) {
					// The presence check uses optString, so a JSON false ("false") still counts as
					// present and is stored. Date columns such as start_date fall to the last
					// branch and keep the raw JSON text.
					Class<?> type = nameTypeMapping.get(propName);
					if (type != null) {
						if (type.equals(Boolean.class)) {
							// optBoolean accepts real booleans and the strings "true"/"false". Any
							// other value becomes false.
							toReturn.put(propName, Boolean.valueOf(eventJSON.optBoolean(propName)));
						} else if (type.equals(Long.class)) {
							toReturn.put(propName, Long.valueOf(eventJSON.optLong(propName)));
						} else {
							toReturn.put(propName, eventJSON.optString(propName));
						}
					}
				}
			}
		}
		return toReturn;
	}

	public static List<JSONObject> getPastEvents() {
		// Dates are compared as text in SQL. These filters only order correctly while stored dates
		// and getCurrentDate() use a format whose text sorts like the date. The three filters
		// split events around now, and an event ending exactly now counts as current, not past.
		String dateFilter = String.format("%s.%s < '%s'", "light_weight_events", "end_date", getCurrentDate());
		return getEvents(dateFilter);
	}

	public static List<JSONObject> getCurrentEvents() {
		String currentDate = getCurrentDate();
		String dateFilter = String.format("%s.%s <= '%s' and %s.%s >= '%s'", "light_weight_events", "start_date", currentDate, "light_weight_events", "end_date", currentDate);
		return getEvents(dateFilter);
	}

	public static List<JSONObject> getFutureEvents() {
		String dateFilter = String.format("%s.%s > '%s'", "light_weight_events", "start_date", getCurrentDate());
		return getEvents(dateFilter);
	}

	/**
	 * @param whereClause
	 *            the SQL condition the events must match
	 */
	public static List<JSONObject> getEvents(String whereClause) {
		// The LEFT JOIN keeps listed events that have no row in events, and their is_downloaded
		// comes back null. Results sort by start date, then by end date.
		String query = String.format("SELECT %1$s.*, events.is_downloaded FROM %1$s LEFT JOIN events" + " ON %1$s.oid = events.oid WHERE %2$s ORDER BY %1$s.start_date, %1$s.end_date ASC;", "light_weight_events", whereClause);

		List<JSONObject> events = new ArrayList<JSONObject>();

		Cursor cursor = StorageManager.getInstance().getDatabaseQueryHelper().cursorForRawQuery(query, DBContext.DBContextType.APP);

		if (cursor != null) {
			JSONObject event;

			try {
				while (cursor.moveToNext()) {
					event = new JSONObject();

					String[] columns = cursor.getColumnNames();

					for (String column : columns) {
						// Every column is read as text, so numbers and dates arrive as strings. A
						// null column value removes that key from the JSON object.
						String value = cursor.getString(cursor.getColumnIndex(column));
						event.put(column, value);
					}

					// Only "1" becomes boolean true. Any other value stays as the raw string, or
					// stays absent.
					if (event.optString("is_downloaded").equals("1")) {
						event.put("is_downloaded", true);
					}
					MyEventsModel.fillStartAndEndTimeForObject(event);
					MyEventsModel.updateEventFlag(event);
					events.add(event);
				}
			} catch (JSONException e) {
				CCLogger.error(TAG, "failed to put values into JSON " + e.getMessage());
			} finally {
				cursor.close();
			}
		}

		return events;
	}

	/**
	 * Gets current date as a string.
	 * 
	 * @return Current date.
	 */
	private static String getCurrentDate() {
		// Uses the device time zone, while getStartDate() and getEndDate() parse with the event's
		// own time_zone.
		return DateUtility.formatDateToDeviceTimezone(Calendar.getInstance().getTime());
	}

	/**
	 * @return a {@link Date} representing when the Event starts
	 */
	public Date getStartDate() {
		// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
		return getDate("start_date", TimeZone.getTimeZone(getTimeZone()));
	}

	/**
	 * @param startDate
	 *            {@link Date} representing when the Event starts
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	public void setStartDate(Date startDate) {
		put("start_date", getDateHelper().formatForDbDateOnly(startDate));
	}

	/**
	 * @return an {@link Date} representing when the {@link Event} ends
	 */
	public Date getEndDate() {
		return getDate("end_date", TimeZone.getTimeZone(getTimeZone()));
	}

	/**
	 * @param endDate
	 *            {@link Date} representing when the {@link Event} ends
	 */
	public void setEndDate(Date endDate) {
		put("end_date", getDateHelper().formatForDbDateOnly(endDate));
	}

	/**
	 * @return the time zone ID of the event
	 */
	public String getTimeZone() {
		return getAsString("time_zone");
	}

	/**
	 * @param timeZone
	 *            the time zone ID of the event
	 */
	public void setTimeZone(String timeZone) {
		put("time_zone", timeZone);
	}

	/**
	 * @return a {@link String} with the {@link Event}'s name
	 */
	public String getName() {
		return getAsString("name");
	}

	/**
	 * @param name
	 *            {@link String} with the {@link Event}'s name
	 */
	public void setName(String name) {
		put("name", name);
	}

	/**
	 * @return a {@link String} with the description of the {@link Event}
	 */
	public String getDescription() {
		return getAsString("description");
	}

	/**
	 * @param description
	 *            {@link String} with the description of the {@link Event}
	 */
	public void setDescription(String description) {
		put("description", description);
	}

	/**
	 * @return a {@link String} with the {@link Event}'s locality
	 */
	public String getLocality() {
		return getAsString("locality");
	}

	/**
	 * @param locality
	 *            {@link String} with the {@link Event}'s locality
	 */
	public void setLocality(String locality) {
		put("locality", locality);
	}

	/**
	 * @return a {@link Boolean} indicating whether or not the event is locked
	 */
	public Boolean getIsLocked() {
		return getAsBoolean("locked");
	}

	/**
	 * @param isLocked
	 *            {@link Boolean} indicating whether or not the event is locked
	 */
	public void setIsLocked(Boolean isLocked) {
		put("locked", isLocked);
	}

	/**
	 * @return a {@link String} representing the event type
	 */
	public String getType() {
		return getAsString("type");
	}

	/**
	 * @param type
	 *            {@link String} representing the event type
	 */
	public void setType(String type) {
		put("type", type);
	}

	/**
	 * @return the {@link String} representing the event's icon URL
	 */
	public String getIconUrl() {
		return getAsString("icon_url");

	}

	/**
	 * @param iconUrl
	 *            {@link String} representing the event's icon URL
	 */
	public void setIconUrl(String iconUrl) {
		put("icon_url", iconUrl);
	}

	/**
	 * @return the {@link String} representing the event's directory info URL
	 */
	public String getDirectoryInfoUrl() {
		return getAsString("directory_info_url");

	}

	/**
	 * @param directoryInfoUrl
	 *            {@link String} representing the event's directory info URL
	 */
	public void setDirectoryInfoUrl(String directoryInfoUrl) {
		put("directory_info_url", directoryInfoUrl);
	}

}
