/*
 * Shows a confirmation dialog whose export button writes the active event's my-schedule list to
 * schedule.ics in the cache's export folder, then offers it through a share chooser. buildCalendar
 * queries the list through the content resolver, sorted by start time, and writes one VEVENT per
 * row with CRLF line ends. export then exposes the file through a FileProvider URI and grants the
 * receiving app read access.
 */
package com.pelnenix.bearing.client.eventguide.myschedule.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.eventguide.helper.ActiveEventHelper;
import com.pelnenix.bearing.client.util.db.EventContentProvider;
import com.pelnenix.util.CCLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Asks, then writes the user's schedule as an iCalendar file and offers it to other apps.
 */
public class ExportCalendarDialogFragment extends DialogFragment {

	private static final String TAG = ExportCalendarDialogFragment.class.getSimpleName();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.schedule_export_message)
				.setPositiveButton(R.string.schedule_action_export, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						export();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	private void export() {
		// The file name is fixed, so each export overwrites the previous one.
		File file = new File(new File(getActivity().getCacheDir(), "export"), "schedule.ics");
		file.getParentFile().mkdirs();
		// The text is written as UTF-8; if writing throws an IOException, it is logged and nothing
		// is shared.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			out.write(buildCalendar());
		} catch (IOException e) {
			CCLogger.error(TAG, "export", "the calendar could not be written", e);
			return;
		}
		// The authority is the package name plus .export.provider; it has to match a FileProvider
		// whose paths cover the export folder, or getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".export.provider", file);
		Intent send = new Intent(Intent.ACTION_SEND)
				.setType("text/calendar")
				.putExtra(Intent.EXTRA_STREAM, uri)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(send, getString(R.string.schedule_action_export)));
	}

	/**
	 * @return the user's schedule (the "my-schedule" list) as an iCalendar text, times in local
	 *         time
	 */
	private String buildCalendar() {
		StringBuilder calendar = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//Event Guide//Schedule//EN\r\n");
		Cursor cursor = getActivity().getContentResolver().query(
				EventContentProvider.buildListUri(ActiveEventHelper.getActiveEvent(getActivity()), "my-schedule").build(),
				new String[] { "oid", "name", "start_datetime", "end_datetime", "location_name" }, null, null, "start_datetime");
		while (cursor.moveToNext()) {
			calendar.append("BEGIN:VEVENT\r\nUID:").append(cursor.getString(0))
					.append("\r\nDTSTART:").append(icalTime(cursor.getString(2)))
					.append("\r\nDTEND:").append(icalTime(cursor.getString(3)))
					.append("\r\nSUMMARY:").append(icalText(cursor.getString(1)));
			// The LOCATION line is left out when location_name is null.
			if (!cursor.isNull(4)) {
				calendar.append("\r\nLOCATION:").append(icalText(cursor.getString(4)));
			}
			calendar.append("\r\nEND:VEVENT\r\n");
		}
		cursor.close();
		return calendar.append("END:VCALENDAR\r\n").toString();
	}

	/** "2026-05-01 09:00:00" as "20260501T090000". */
	private static String icalTime(String dateTime) {
		// A null time yields an empty DTSTART or DTEND value; no zone suffix is added, so the time
		// stays floating local time.
		return dateTime == null ? "" : dateTime.replaceAll("[-:]", "").replace(' ', 'T');
	}

	private static String icalText(String text) {
		// Backslashes are escaped first so that the backslashes added for semicolons, commas and
		// newlines are not doubled; a;b becomes a\;b.
		return text.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n");
	}
}
