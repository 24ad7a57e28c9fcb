/*
 * Stateless static time helpers; formatMillis builds on formatTime.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Time helpers: durations for display, a stamp for output file names, and the current time.
 */
public class Clock {

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on: 75 gives "01:15", 3725 gives "1:02:05".
     */
    public static String formatTime(long seconds) {
        long hours = seconds / 3600;
        // Takes the remainder after whole hours, then whole minutes: 3725 % 3600 = 125, and 125 /
        // 60 = 2.
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * MediaStore's duration in milliseconds, as formatTime gives it; an empty duration counts as 0.
     */
    public static String formatMillis(String millis) {
        // Whole seconds are truncated, not rounded: "1999" ms gives 1 second, shown as "00:01".
        return formatTime(millis == null || millis.isEmpty() ? 0 : TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(millis)));
    }

    /**
     * A moment as a file-name stamp, such as "20240131_154502".
     */
    public static String format(long millis) {
        // Makes a new formatter on each call, so calls from different threads share no
        // SimpleDateFormat. The time zone is the device default.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(millis));
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
