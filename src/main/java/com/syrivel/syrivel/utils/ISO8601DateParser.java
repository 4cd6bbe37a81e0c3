/*
 * Rewrites an ISO-8601 timestamp into the form that SimpleDateFormat's "Z" pattern accepts, then
 * parses it strictly.
 */
package com.syrivel.syrivel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads ISO-8601 times such as "2024-05-01T10:00:00Z", "2024-05-01T10:00:00.250+02:00" or
 * "2024-05-01T10:00:00+0200".
 */
public class ISO8601DateParser {

    public static Date parse(String input) throws ParseException {
        if (input == null)
            throw new ParseException("no time", 0);
        // Drops the fractional seconds and normalises the offset: "10:00:00.250+02:00" loses
        // ".250" and then the colon, ending as "10:00:00+0200", while a trailing Z becomes
        // "+0000".
        String time = input.trim().replaceFirst("\\.\\d+", "");
        if (time.endsWith("Z"))
            time = time.substring(0, time.length() - 1) + "+0000";
        else if (time.matches(".*[+-]\\d\\d:\\d\\d$"))
            time = time.substring(0, time.length() - 3) + time.substring(time.length() - 2);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        // Non-lenient parsing rejects out-of-range fields, such as month 13, instead of rolling
        // them over into the next year.
        format.setLenient(false);
        return format.parse(time);
    }
}
