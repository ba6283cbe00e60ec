package com.ixvodex.bpm.invoker.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;


public final class DateUtils {

    /**
     * The forms a Date value may take, tried in this order by parseDateByDateStyle.
     */
    private static final String[] DATE_STYLES = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };

    public static String getDateString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * A null text gives null.
     */
    public static Date parseDate(String text, String pattern) throws ParseException {
        if (text == null) {
            return null;
        }
        return new SimpleDateFormat(pattern).parse(text);
    }

    /**
     * Parses a Date value in the first of DATE_STYLES that fits it. A null text gives null.
     */
    public static Date parseDateByDateStyle(String text) throws ParseException {
        if (text == null) {
            return null;
        }
        ParseException failure = null;
        for (int i = 0; i < DATE_STYLES.length; i++) {
            try {
                return parseDate(text, DATE_STYLES[i]);
            } catch (ParseException e) {
                failure = e;
            }
        }
        throw failure;
    }
}
