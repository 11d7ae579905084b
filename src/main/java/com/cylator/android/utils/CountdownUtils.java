/*
 * Builds countdown and date texts, measuring an end time in epoch seconds against the device clock
 * at the moment of the call. Every remaining-time method goes through remainingSeconds, which
 * clamps past times to 0. It then splits the seconds into days, hours, minutes and seconds, with
 * pad for the two-digit fields. Nothing is kept between calls, so a view refreshes its text by
 * calling again.
 */
package com.cylator.android.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Countdown and date texts. An end time is an absolute time in epoch seconds; the remaining-time
 * texts are "" once it has passed, which tells the countdown views to stop.
 */
public class CountdownUtils {

    private CountdownUtils() {
    }

    /**
     * Start of the current day (local time), in epoch seconds.
     */
    public static int getTodayStartSeconds() {
        // Calendar.getInstance uses the default time zone, so the result follows the device's
        // local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    /**
     * e.g. "03月18日" for a time in milliseconds.
     */
    public static String formatMonthDay(long timeMillis) {
        // A new SimpleDateFormat per call, because that class keeps mutable state and cannot be
        // shared between threads.
        return new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * e.g. "09:05" for a time in milliseconds.
     */
    public static String formatHourMinute(long timeMillis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * A number of seconds as hours and minutes, e.g. 3720 gives "01:02".
     */
    public static String formatElapsedClock(long seconds) {
        // A negative count shows as "00:00". Hours don't wrap at a day: 90000 gives "25:00".
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 3600, seconds % 3600 / 60);
    }

    /**
     * The time left until endTime as {days, hours, minutes, seconds}, e.g. {"1", "02", "03", "04"};
     * {"0", "00", "00", "00"} once it has passed.
     */
    public static String[] splitRemaining(long endTime) {
        long left = remainingSeconds(endTime);
        // For 93784 seconds: 93784 / 86400 = 1 day, the remaining 7384 / 3600 = 2 hours, the
        // remaining 184 gives 3 minutes and 4 seconds, so the result is {"1", "02", "03", "04"}.
        // Days are not padded.
        return new String[]{String.valueOf(left / 86400), pad(left % 86400 / 3600), pad(left % 3600 / 60), pad(left % 60)};
    }

    /**
     * Hours, minutes and seconds left, hours counting whole days too: "51:04:05".
     */
    public static String formatRemainingClockPlain(long endTime) {
        long left = remainingSeconds(endTime);
        if (left <= 0) {
            return "";
        }
        // For 183845 seconds: 183845 / 3600 = 51 hours, and the remaining 245 seconds give 4
        // minutes and 5 seconds.
        return pad(left / 3600) + ":" + pad(left % 3600 / 60) + ":" + pad(left % 60);
    }

    /**
     * Time left with the days apart: "2天 03:04:05", or "03:04:05" within the last day.
     */
    public static String formatRemainingClock(long endTime) {
        long left = remainingSeconds(endTime);
        if (left <= 0) {
            return "";
        }
        String clock = pad(left % 86400 / 3600) + ":" + pad(left % 3600 / 60) + ":" + pad(left % 60);
        // Only the hours field drops whole days; below 86400 seconds no day part is shown.
        return left >= 86400 ? (left / 86400) + "天 " + clock : clock;
    }

    /**
     * Time left in Chinese units: "2天3小时4分5秒", leading zero units left out.
     */
    public static String formatRemainingCn(long endTime) {
        long left = remainingSeconds(endTime);
        if (left <= 0) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        if (left >= 86400) {
            text.append(left / 86400).append("天");
        }
        // Once a larger unit is written, the smaller ones are written even when zero: 86405 gives
        // 1 day, 0 hours, 0 minutes and 5 seconds. Seconds always appear.
        if (left >= 3600) {
            text.append(left % 86400 / 3600).append("小时");
        }
        if (left >= 60) {
            text.append(left % 3600 / 60).append("分");
        }
        return text.append(left % 60).append("秒").toString();
    }

    public static String formatRemainingWithPrefix(long endTime) {
        String clock = formatRemainingClock(endTime);
        // An empty clock stays empty, so the countdown views still get "" as their stop signal.
        return clock.length() == 0 ? "" : "仅剩" + clock;
    }

    private static long remainingSeconds(long endTime) {
        // Integer division drops the fraction of the current second, so a partly elapsed second
        // still counts as left.
        return Math.max(0, endTime - System.currentTimeMillis() / 1000);
    }

    private static String pad(long value) {
        // Only one zero is ever added, so values of 10 and more print as they are: 51 hours stays
        // "51".
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
