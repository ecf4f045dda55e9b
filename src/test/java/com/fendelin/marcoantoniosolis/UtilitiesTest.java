/*
 * Unit tests that pin Utilities' timer text and its conversions between a playback position and a
 * 0 to 100 progress value for a one-minute track.
 */
package com.fendelin.marcoantoniosolis;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {
    private final Utilities utils = new Utilities();

    @Test
    public void timerText() {
        assertEquals("0:00", utils.milliSecondsToTimer(0));
        assertEquals("1:05", utils.milliSecondsToTimer(65000));
        assertEquals("59:59", utils.milliSecondsToTimer(3599999));
        // 3605000 ms is 3605 s, so the hour field shows up only once a position passes 59:59.
        assertEquals("1:00:05", utils.milliSecondsToTimer(3605000));
    }

    @Test
    public void progressBothWays() {
        assertEquals(0, (int) utils.getProgressPercentage(0, 60000));
        assertEquals(50, (int) utils.getProgressPercentage(30000, 60000));
        assertEquals(100, (int) utils.getProgressPercentage(60000, 60000));
        // 25 percent of 60000 ms gives 15000 ms, the inverse of getProgressPercentage.
        assertEquals(15000, utils.progressToTimer(25, 60000));
        assertEquals(0, utils.progressToTimer(0, 60000));
        assertEquals(60000, utils.progressToTimer(100, 60000));
    }
}
