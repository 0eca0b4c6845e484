package com.beldevia.whitelabel.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date comparisons by calendar day, in the device time zone.
 */
public class DateUtils {

    /**
     * True when the day of {@code date} comes after the day of {@code other}: a plan that
     * expires today is not yet past its day.
     */
    public static boolean isAfterDay(Date date, Date other) {
        if (date == null || other == null) throw new IllegalArgumentException("The dates must not be null");
        Calendar a = Calendar.getInstance();
        a.setTime(date);
        Calendar b = Calendar.getInstance();
        b.setTime(other);
        if (a.get(Calendar.YEAR) != b.get(Calendar.YEAR)) return a.get(Calendar.YEAR) > b.get(Calendar.YEAR);
        return a.get(Calendar.DAY_OF_YEAR) > b.get(Calendar.DAY_OF_YEAR);
    }
}
