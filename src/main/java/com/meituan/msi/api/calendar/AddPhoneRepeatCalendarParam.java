package com.meituan.msi.api.calendar;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A repeating phone-calendar event: the interval (day, week, month, year) and when repeats end.
 */
@MsiSupport
public class AddPhoneRepeatCalendarParam extends AddPhoneCalendarParam {
    public Long repeatEndTime;
    public String repeatInterval;
}
