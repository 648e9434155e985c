/*
 * Turns dates and second counts into display strings for the timer screens, and parses some of
 * those strings back. Each formatting method empties the one static StringBuffer, writes into it
 * with a static SimpleDateFormat or with hand-built digits, and returns a String copy of it.
 * Because every method shares that buffer and those formats, calls must not overlap. The trim
 * methods format a date and parse it back, which drops its finer fields. Every pattern uses the
 * default locale as it was when the class loaded.
 */
package com.oblaria.android.features.timer;

import android.text.format.DateUtils;

import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimerFormatter {

    private static final FieldPosition FIELD_POSITION = new FieldPosition(0);

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy",
            Locale.getDefault());

    private static SimpleDateFormat longDateFormat = new SimpleDateFormat("EEEE, dd MMMM yy",
            Locale.getDefault());

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale
            .getDefault());

    private static SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy",
            Locale.getDefault());

    private static SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM",
            Locale.getDefault());

    private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy",
            Locale.getDefault());

    /**
     * This output buffer is shared by all methods, and each resets its length to zero first, so
     * text from an earlier call never carries over.
     */
    private static StringBuffer recycle = new StringBuffer();

    public static String formatMonth(Date date) {
        recycle.setLength(0);
        return monthFormat.format(date, recycle, FIELD_POSITION).toString();
    }

    public static Date trimDateToMonth(Date date) {
        recycle.setLength(0);
        Date trimmedDate = null;
        try {
            // Formatting to month name and year and then parsing that back gives midnight on the
            // first of the month in the default time zone. A parse failure returns null.
            trimmedDate = monthYearFormat.parse(monthYearFormat.format(date, recycle,
                    FIELD_POSITION).toString());
        } catch (ParseException e) {
        }
        return trimmedDate;
    }

    public static String formatYear(Date date) {
        recycle.setLength(0);
        return yearFormat.format(date, recycle, FIELD_POSITION).toString();
    }

    public static String formatDate(Date date) {
        recycle.setLength(0);
        return dateFormat.format(date, recycle, FIELD_POSITION).toString();
    }

    public static Date trimDateToDay(Date date) {
        recycle.setLength(0);
        Date trimmedDate = null;
        try {
            // The same round trip at day precision gives midnight of that day. SimpleDateFormat
            // reads the two-digit year back into the century window around the format's creation
            // time.
            trimmedDate = dateFormat.parse(dateFormat.format(date, recycle, FIELD_POSITION)
                    .toString());
        } catch (ParseException e) {
        }
        return trimmedDate;
    }

    public static String formatLongDate(Date date) {
        recycle.setLength(0);
        return longDateFormat.format(date, recycle, FIELD_POSITION).toString();
    }

    public static String formatTime(Date date) {
        recycle.setLength(0);
        return timeFormat.format(date, recycle, FIELD_POSITION).toString();
    }

    public static String formatElapsed(long seconds) {
        long minute = 0;
        long hour = 0;
        // There are 3600 seconds to an hour. For 3725 the hour is 1 and 125 remains, which gives
        // minute 2 and seconds 5, shown as 01:02:05.
        if (seconds >= DateUtils.HOUR_IN_MILLIS / 1000) {
            hour = seconds / (DateUtils.HOUR_IN_MILLIS / 1000);
            seconds -= hour * (DateUtils.HOUR_IN_MILLIS / 1000);
        }
        if (seconds >= DateUtils.MINUTE_IN_MILLIS / 1000) {
            minute = seconds / (DateUtils.MINUTE_IN_MILLIS / 1000);
            seconds -= minute * (DateUtils.MINUTE_IN_MILLIS / 1000);
        }
        recycle.setLength(0);
        // Each field is padded to two digits but never cut, so 100 hours prints as 100.
        if (hour < 10) {
            recycle.append('0');
        }
        recycle.append(hour);
        recycle.append(':');
        if (minute < 10) {
            recycle.append('0');
        }
        recycle.append(minute);
        recycle.append(':');
        if (seconds < 10) {
            recycle.append('0');
        }
        recycle.append(seconds);
        return recycle.toString();
    }

    // Parse back from string
    @Deprecated
    public static long parseElapsed(String timeString) {
        // Reverses formatElapsed, so 01:02:05 gives 3600 + 120 + 5 = 3725. Fewer than three colon
        // fields throws ArrayIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException.
        String[] timeArray = timeString.split(":");
        long seconds = (long) (Integer.parseInt(timeArray[0]) * 60 * 60);
        seconds += Integer.parseInt(timeArray[1]) * 60;
        seconds += Integer.parseInt(timeArray[2]);
        return seconds;
    }

    public static String formatInterval(long seconds) {
        if (seconds == 0) {
            return "-";
        } else {
            long minute = 0;
            // Minutes are not capped at 60, so 3725 seconds becomes 62m05s.
            if (seconds >= DateUtils.MINUTE_IN_MILLIS / 1000) {
                minute = seconds / (DateUtils.MINUTE_IN_MILLIS / 1000);
                seconds -= minute * (DateUtils.MINUTE_IN_MILLIS / 1000);
            }
            recycle.setLength(0);
            if (minute < 10) {
                recycle.append('0');
            }
            recycle.append(minute);
            recycle.append('m');
            if (seconds < 10) {
                recycle.append('0');
            }
            recycle.append(seconds);
            recycle.append('s');
            return recycle.toString();
        }
    }

    // Parse back from string
    @Deprecated
    public static long parseInterval(String timeString) {
        long seconds = 0;
        // Null or empty input gives 0. Any other input needs at least two comma-separated parts,
        // and non-digits are stripped from each, so 2 min, 5 sec gives 125.
        if (timeString != null && !timeString.isEmpty()) {
            String[] timeArray = timeString.split(",");
            String minutesString = timeArray[0];
            String secondsString = timeArray[1];
            long minute = Integer.parseInt(minutesString.replaceAll("[\\D]", "")) * 60;
            long second = Integer.parseInt(secondsString.replaceAll("[\\D]", ""));
            seconds += minute + second;
        }
        return seconds;
    }

    public static void formatSpaces(StringBuilder result, String string) {
        result.append(string);
        // Pads with spaces to 16 characters, while a longer string is appended whole.
        for (int i = string.length(); i < 16; i++) {
            result.append(' ');
        }
    }

}
