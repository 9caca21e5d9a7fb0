package com.cyvizo.pet.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps of the diagnosis steps (when on-device inference started and ended).
 */
public class TimeUtil {

    /** The current time as ISO 8601 with the zone offset, e.g. 2024-01-05T15:07:42.123+09:00. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(new Date());
    }
}
