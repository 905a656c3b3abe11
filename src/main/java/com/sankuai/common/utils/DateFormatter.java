package com.sankuai.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A date pattern that may be used from several threads.
 */
public class DateFormatter {
    private final String pattern;

    public DateFormatter(String pattern) {
        this.pattern = pattern;
    }

    public String format(Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
