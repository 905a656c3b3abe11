package com.meituan.msi.api.component.picker.bean;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A time picker ("HH:mm"): the selected time and the allowed range.
 */
@MsiSupport
public class TimePickerParam {
    public String current;
    public Range range;

    /**
     * First and last time.
     */
    @MsiSupport
    public static class Range {
        public String start;
        public String end;
    }
}
