/*
 * Formats a millisecond duration as zero-padded minutes and seconds for display.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

/**
 * 时长格式化.
 */
public final class DurationFormatter {
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy H:mm");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Formats a duration in milliseconds as minutes:seconds.
     */
    @SuppressLint("DefaultLocale")
    public static String formatDuration(final long duration) {
        // Seconds are the total seconds minus the whole minutes, so 125000 ms gives 02:05; minutes
        // never roll over into hours, so 3725000 ms gives 62:05.
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                        .toMinutes(duration)));
    }
}
