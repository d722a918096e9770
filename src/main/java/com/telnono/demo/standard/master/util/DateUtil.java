/*
 * Static helpers that parse and format dates, times and durations. String inputs use the pattern
 * yyyy-MM-dd HH:mm:ss in the default locale and time zone, and every string parser returns null
 * when parsing fails. getMillisFromDateString first retries with yyyy-MM-dd. Outputs are display
 * text, a request-date pattern, a GMT header date or epoch milliseconds.
 */
package com.telnono.demo.standard.master.util;

import android.app.Activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;

/**
 * Utility class for date operations
 */
public class DateUtil {

	/**
	 * Shared across the process; addActivity appends to it without checking for duplicates.
	 */
	public static ArrayList<Activity> activities = new ArrayList<>();
	/**
	 * Builds text shaped like 'MMM d, yyyy' with US short month names in the default time zone;
	 * the day is not zero-padded.
	 */
	public static String getFormattedDate(long datemillis) {

		String dateFormatted = "";
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(datemillis);
		String month = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + " ";
		dateFormatted += month;
		dateFormatted += c.get(Calendar.DAY_OF_MONTH) + ", ";
		dateFormatted += c.get(Calendar.YEAR);
		return dateFormatted;

	}

	/**
	 * Gives the same output as the long overload, but returns null if the string does not match
	 * the full date-time pattern.
	 */
	public static String getFormattedDate(String dateTimeString) {

		String dateFormatted = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;

		try {
			date = formatter.parse(dateTimeString);
		} catch (ParseException e) {
			return dateFormatted;
		}

		dateFormatted = "";
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String month = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + " ";
		dateFormatted += month;
		dateFormatted += c.get(Calendar.DAY_OF_MONTH) + ", ";
		dateFormatted += c.get(Calendar.YEAR);
		return dateFormatted;

	}

	/**
	 * Neither part is zero-padded, so 9 hours and 5 minutes give 9:5.
	 */
	public static String getHourTimeFromMillis(long datemillis) {

        String dateFormatted = "";
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(datemillis);

        dateFormatted += String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        dateFormatted += ":";
        dateFormatted += String.valueOf(c.get(Calendar.MINUTE));
        return dateFormatted;

    }

	/**
	 * Counts whole seconds only: 125000 ms gives 125 s, which is 2 minutes and 5 seconds, printed
	 * as 02:05. Minutes are not capped, so 100 minutes prints as 100.
	 */
	public static String getMinutesSecondsTime(long milliSeconds){

		String minutesSecondsTime = "";
		int seconds = (int) (milliSeconds / 1000);
		int minutes = seconds / 60;
		if(minutes!=0){
			seconds = seconds % 60;
		}

		minutesSecondsTime += minutes<10?"0"+String.valueOf(minutes):String.valueOf(minutes);
		minutesSecondsTime += ":";
		minutesSecondsTime += seconds<10?"0"+String.valueOf(seconds):String.valueOf(seconds);
		return minutesSecondsTime;

	}

	/**
	 * Returns the zero-padded 24-hour time, such as 09:05, or null after printing the stack trace.
	 */
	public static String getHoursFromDateString(String dateTimeString){

		String hoursMinutes;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat hoursFormatter = new SimpleDateFormat("HH:mm");
		try
		{
			Date datePick = sdf.parse(dateTimeString);
			hoursMinutes = hoursFormatter.format(datePick);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			hoursMinutes = null;

		}

		return hoursMinutes;

	}

	/**
	 * A date-only string falls back to yyyy-MM-dd and yields local midnight of that day.
	 */
	public static Long getMillisFromDateString(String dateTimeString){

		Long millis;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try
		{
			Date datePick = sdf.parse(dateTimeString);
			Calendar c = Calendar.getInstance();
			c.setTime(datePick);
			millis = c.getTimeInMillis();
		}
		catch (ParseException e)
		{

            SimpleDateFormat sdfNoHrs = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date datePick2 = sdfNoHrs.parse(dateTimeString);
                Calendar c2 = Calendar.getInstance();
                c2.setTime(datePick2);
                millis = c2.getTimeInMillis();
            } catch (ParseException e1) {
                millis = null;
            }

        }

		return millis;

	}

    /**
     * Formats in GMT with English day and month names whatever the device zone is, then appends
     * the zone name.
     */
    public static String getHeaderDate(long milliseconds){
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date= new Date(milliseconds);
        String dateString = dateFormat.format(date);
        return dateString + " GMT";
    }

	/**
	 * **************************************************************************************
	 * Returns format date for requests dd_MM_yyyy
	 */
	public static String getRequestFormattedDate(String dateTimeString) {
		// Stays null and is returned as null when parsing fails.
		String dateFormatted = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = formatter.parse(dateTimeString);
		} catch (ParseException e) {
			return dateFormatted;
		}
		SimpleDateFormat returnFormatter = new SimpleDateFormat("dd_MM_yyyy");
		dateFormatted = returnFormatter.format(date);
		return dateFormatted;
	}

	/**
	 * Compares the calendar dates each DateTime shows in its own zone, ignoring time of day, so
	 * the same instant in two zones can compare as different days.
	 */
	public static boolean isSameDay(DateTime first, DateTime second)
	{
		String dateFirst = first.toString("dd.MM.yyyy", Locale.ENGLISH);
		String dateSecond = second.toString("dd.MM.yyyy", Locale.ENGLISH);
		return dateFirst.equals(dateSecond);
	}

	public static void addActivity(Activity a)
	{
		activities.add(a);
	}

	/**
	 * Leftover seconds are dropped. For example, 90061 s is 1501 min (1 after mod 60), 25 h (1
	 * after mod 24) and 1 day, giving '1 d - 1 hrs - 1 mins'.
	 */
	public static String getDurationFromSeconds(int totalDuration){
		String durationString;
		if(totalDuration<0){
			durationString = "0 d - 0 hrs - 0 mins";
		}else{
			int minutesDuration = (totalDuration/(60)) % 60;
			int hoursDuration =  (totalDuration/(60*60)) % 24;

			int daysDuration = totalDuration/(60*60*24);

			durationString = "" + daysDuration + " d - " + hoursDuration + " hrs - " + minutesDuration + " mins";
		}
		return durationString;
	}

	/**
	 *
	 * @return the curent date, but set at midnight
	 */
	public static long getCurrentDateAtMidnight(){
		// Uses today in the default time zone, truncated to 00:00:00.000.
		Calendar date = new GregorianCalendar();
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		return date.getTimeInMillis();

	}

	/**
	 * Whole minutes are padded to two digits and use the singular below 2: 45 s gives 00 min, 90 s
	 * gives 01 min, and 600 s gives 10 mins.
	 */
	public static String getDurationFromSecondsMinsFormat(long totalDuration) {
		long minutesDuration = totalDuration / 60;
		String mins = " mins";
		if (minutesDuration < 2) {
			mins = " min";
		}

		String minutesString;
		if (minutesDuration < 10) {
			minutesString = "0" + minutesDuration + mins;
		} else {
			minutesString = minutesDuration + mins;
		}
		return minutesString;
	}
}
