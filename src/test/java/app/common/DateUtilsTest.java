/*
 * Tests DateUtils' formatters, which turn a count of seconds into text. The Chinese form drops
 * hours below 3600 s but keeps zero minutes and seconds once hours show. The two clock forms
 * differ in padding and fields.
 */
package app.common;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The durations the room shows (a kick-out's remaining time, the show's length). */
public class DateUtilsTest {

    @Test
    public void chineseDurationShowsOnlyTheUnitsThatCount() {
        // 3725 s = 3600 (1 h) + 120 (2 min) + 5 s.
        assertEquals("1时2分5秒", DateUtils.formatDurationChinese(3725));
        assertEquals("1时0分0秒", DateUtils.formatDurationChinese(3600));
        assertEquals("1时0分5秒", DateUtils.formatDurationChinese(3605));
        assertEquals("1分0秒", DateUtils.formatDurationChinese(60));
        assertEquals("59秒", DateUtils.formatDurationChinese(59));
    }

    @Test
    public void clockDurationsPadHoursAndMinutesOnly() {
        // 3725 s gives 1 h 2 min: the seconds are dropped and both fields are padded to two
        // digits.
        assertEquals("01:02", DateUtils.formatHoursMinutes(3725));
        assertEquals("00:59", DateUtils.formatHoursMinutes(3599));
        // This form has no padding, and below an hour the hour field is left out (45 → 0:45).
        assertEquals("1:0:5", DateUtils.formatDurationColon(3605));
        assertEquals("0:45", DateUtils.formatDurationColon(45));
    }
}
