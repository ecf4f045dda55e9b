package com.fendelin.marcoantoniosolis;

import java.util.Locale;

/**
 * Time and progress conversions for the players' labels and seek bars.
 */
public class Utilities {

    /**
     * The time as text, "m:ss", or "h:mm:ss" from one hour on. Example: 65000 gives "1:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / 3600000;
        long minutes = milliseconds % 3600000 / 60000;
        long seconds = milliseconds % 60000 / 1000;

        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * The position as a percentage 0–100 of the duration. Example: 30000 of 60000 gives 50.
     */
    public double getProgressPercentage(long currentDuration, long totalDuration) {
        return (double) currentDuration / totalDuration * 100;
    }

    /**
     * A percentage of the duration back to milliseconds. Example: 25 of 60000 gives 15000.
     */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((double) progress / 100 * totalDuration);
    }
}
