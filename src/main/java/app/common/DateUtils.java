/*
 * Static helpers that measure gaps between dates and format epoch-second timestamps and second
 * counts as text. Day counts flow through daysSince, daysSinceTimestamp, secondsToDate,
 * daysBetweenDates and startOfDay into fieldDifference, which hands DAY_OF_YEAR to daysBetween.
 * Formatting goes through formatWithPattern with the default locale and time zone.
 */
package app.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Returns -1 when either date is null, so callers cannot tell that case from a real difference
     * by sign alone.
     */
    public static int fieldDifference(Date date1, Date date2, int field) {
        if(date1 != null && date2 != null) {
            Calendar time1 = Calendar.getInstance();
            time1.setTime(date1);
            int unit1 = time1.get(field);
            Calendar time2 = Calendar.getInstance();
            time2.setTime(date2);
            int unit2 = time2.get(field);
            int diff = Math.abs(unit1 - unit2);
            // For months, wrapping counts forward through the year end: month index 10 to month
            // index 1 a year later gives 12-10+1 = 3, plus 12 for each whole year beyond the
            // first.
            diff = field == Calendar.MONTH ? (unit1 > unit2 ? 12 - unit1 + unit2 : unit2 - unit1) + Math.max(Math.abs(time1.get(Calendar.YEAR) - time2.get(Calendar.YEAR)) - 1, 0) * 12 : diff;
            // Day-of-year alone would break across years, so days are counted in full by
            // daysBetween.
            diff = field == Calendar.DAY_OF_YEAR ? Math.abs(daysBetween(time1, time2)) : diff;
            return diff;
        } else {
            return -1;
        }
    }

    /**
     * Both Calendars are changed in place (time cleared, one advanced), so callers pass copies.
     * fieldDifference gives it fresh instances. The result is positive when date1 is before date2,
     * negative otherwise, and 0 for the same day.
     */
    public static int daysBetween(Calendar date1, Calendar date2) {
        boolean before = date1.before(date2);
        if(!before) {
            Calendar days = date1;
            date1 = date2;
            date2 = days;
        }
        date1.set(Calendar.MILLISECOND, 0);
        date1.set(Calendar.SECOND, 0);
        date1.set(Calendar.MINUTE, 0);
        date1.set(Calendar.HOUR_OF_DAY, 0);
        date2.set(Calendar.MILLISECOND, 0);
        date2.set(Calendar.SECOND, 0);
        date2.set(Calendar.MINUTE, 0);
        date2.set(Calendar.HOUR_OF_DAY, 0);
        int days;
        // Counts one day at a time, so the cost grows with the gap.
        for(days = 0; date1.before(date2); ++days) {
            date1.add(Calendar.DAY_OF_MONTH, 1);
        }

        return before?days:-days;
    }

    public static Date startOfDay(Date date) {
        if(date != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            date = c.getTime();
        } else {
            date = null;
        }

        return date;
    }

    public static int daysBetweenDates(Date date1, Date date2) {
        return fieldDifference(startOfDay(date1), startOfDay(date2), Calendar.DAY_OF_YEAR);
    }

    /**
     * Measures from an epoch-seconds timestamp to the current day.
     */
    public static int daysSinceTimestamp(int timestamp) {
        return daysBetweenDates(secondsToDate(Integer.valueOf(timestamp)), new Date());
    }

    public static String formatShortDateTime(long secs) {
        return formatWithPattern(new Date(1000L * secs), "MM-dd HH:mm");
    }

    public static String formatDate(long secs) {
        return formatWithPattern(new Date(1000L * secs), "yyyy-MM-dd");
    }

    /**
     * 3725 seconds gives "01:02". Leftover seconds are dropped.
     */
    public static String formatHoursMinutes(int seconds) {
        int hours = 0;
        int minutes = 0;
        if(seconds >= 3600) {
            hours = seconds / 3600;
            minutes = seconds % 3600 != 0?seconds % 3600 / 60:0;
        } else {
            minutes = seconds / 60;
        }

        String formattedDuration = "";
        if(hours < 10) {
            formattedDuration = formattedDuration + "0" + hours;
        } else {
            formattedDuration = formattedDuration + hours;
        }

        formattedDuration = formattedDuration + ":";
        if(minutes < 10) {
            formattedDuration = formattedDuration + "0" + minutes;
        } else {
            formattedDuration = formattedDuration + minutes;
        }

        return formattedDuration;
    }

    /**
     * 3725 gives 1时2分5秒, 65 gives 1分5秒 and 5 gives 5秒. Once hours are non-zero, minutes and
     * seconds always appear, so 3600 gives 1时0分0秒.
     */
    public static String formatDurationChinese(int seconds) {
        int hours = 0;
        int minutes = 0;
        int remainingSeconds = 0;
        if(seconds >= 3600) {
            hours = seconds / 3600;
            if(seconds % 3600 != 0) {
                int rest = seconds % 3600;
                if(rest >= 60) {
                    minutes = rest / 60;
                    rest %= 60;
                    remainingSeconds = rest != 0?rest:0;
                } else {
                    remainingSeconds = rest;
                }
            }
        } else {
            minutes = seconds / 60;
            remainingSeconds = seconds % 60;
            remainingSeconds = remainingSeconds != 0?remainingSeconds:0;
        }

        String answer;
        if(hours > 0) {
            answer = hours + "时" + minutes + "分" + remainingSeconds + "秒";
        } else if(minutes > 0) {
            answer = minutes + "分" + remainingSeconds + "秒";
        } else {
            answer = remainingSeconds + "秒";
        }

        return answer;
    }

    /**
     * Parts are not zero-padded: 3725 gives "1:2:5" and 45 gives "0:45".
     */
    public static String formatDurationColon(int seconds) {
        int hours = 0;
        int minutes = 0;
        int remainingSeconds = 0;
        if(seconds >= 3600) {
            hours = seconds / 3600;
            if(seconds % 3600 != 0) {
                int rest = seconds % 3600;
                if(rest >= 60) {
                    minutes = rest / 60;
                    rest %= 60;
                    remainingSeconds = rest != 0?rest:0;
                } else {
                    remainingSeconds = rest;
                }
            }
        } else {
            minutes = seconds / 60;
            remainingSeconds = seconds % 60;
            remainingSeconds = remainingSeconds != 0?remainingSeconds:0;
        }

        String answer;
        if(hours > 0) {
            answer = hours + ":" + minutes + ":" + remainingSeconds;
        } else if(minutes > 0) {
            answer = minutes + ":" + remainingSeconds;
        } else {
            answer = "0:" + remainingSeconds;
        }

        return answer;
    }

    public static Date secondsToDate(Integer timestamp) {
        // The 1000L makes the multiply use long arithmetic, so seconds beyond int range in
        // milliseconds do not overflow.
        return new Date(1000L * (long)timestamp.intValue());
    }

    public static String formatWithPattern(Date date, String pattern) {
        // A new formatter is built on every call.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }

    public static Date now() {
        return Calendar.getInstance().getTime();
    }

    public static String today() {
        return formatDay(now());
    }

    public static String formatDay(Date timestamp) {
        return formatWithPattern(timestamp, "yyyy-MM-dd");
    }

    public static int wholeMinutes(int seconds) {
        // 150 gives 2. Any value of 60 or below gives 0.
        return seconds > 60?seconds / 60:0;
    }

    public static int daysSince(int timestamp) {
        return daysSinceTimestamp(timestamp);
    }
}
