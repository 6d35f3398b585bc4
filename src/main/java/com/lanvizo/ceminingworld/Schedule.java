/*
 * Works out the weekly wipe schedule from a configured weekday and time of day in a given zone, as
 * epoch milliseconds. The parsers turn config strings into a day and time with safe defaults,
 * lastReset finds the latest anchor at or before a moment, nextReset adds one week to it, and
 * closed reuses lastReset with a shifted clock to open a lockout window before each wipe.
 */
package com.lanvizo.ceminingworld;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;

/** Weekly reset math */
public final class Schedule {
    private Schedule() {}

    /**
     * Any name DayOfWeek does not accept, including a null string, falls back to MONDAY.
     */
    public static DayOfWeek day(String s) {
        try {
            return DayOfWeek.valueOf(s.trim().toUpperCase(Locale.ROOT));
        } catch (Exception e) {
            return DayOfWeek.MONDAY;
        }
    }

    public static LocalTime time(String s) {
        try {
            // A four-character value such as "6:00" gets a leading zero to become "06:00" so
            // LocalTime.parse accepts it; anything unparsable becomes midnight.
            return LocalTime.parse(s.trim().length() == 4 ? "0" + s.trim() : s.trim());
        } catch (Exception e) {
            return LocalTime.MIDNIGHT;
        }
    }

    /** The most recent moment the world was due to be wiped (the weekly anchor). */
    public static long lastReset(long nowMillis, DayOfWeek day, LocalTime time, ZoneId zone) {
        ZonedDateTime now = Instant.ofEpochMilli(nowMillis).atZone(zone);
        ZonedDateTime anchor = LocalDateTime.of(now.toLocalDate(), time)
                .atZone(zone)
                .with(TemporalAdjusters.previousOrSame(day));
        // previousOrSame only moves the date, so on the reset weekday itself the anchor can still
        // be later today. For example, at Monday 05:00 with a 06:00 reset it steps back to the
        // previous Monday.
        if (anchor.isAfter(now)) anchor = anchor.minusWeeks(1);
        return anchor.toInstant().toEpochMilli();
    }

    public static long nextReset(long nowMillis, DayOfWeek day, LocalTime time, ZoneId zone) {
        ZonedDateTime last = Instant.ofEpochMilli(lastReset(nowMillis, day, time, zone)).atZone(zone);
        return last.plusWeeks(1).toInstant().toEpochMilli();
    }

    /** Should players currently be blocked from the Mining World? */
    public static boolean closed(long nowMillis, long lastWipe, int closeMinutes,
                                 DayOfWeek day, LocalTime time, ZoneId zone) {
        // Moving the clock forward by closeMinutes makes the coming reset count early. With 30
        // minutes and a Monday 06:00 reset, at 05:40 the shifted 06:10 yields Monday 06:00, so any
        // older lastWipe reports closed until the wipe is recorded.
        long closeFrom = lastReset(nowMillis + closeMinutes * 60_000L, day, time, zone);
        return lastWipe < closeFrom;
    }
}
