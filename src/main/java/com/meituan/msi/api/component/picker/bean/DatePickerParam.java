package com.meituan.msi.api.component.picker.bean;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Date picker: the current value, the fields shown (year, month, day) and the range.
 */
@MsiSupport
public class DatePickerParam {
    public String current;
    public String fields;
    public Range range;

    /**
     * First and last date.
     */
    @MsiSupport
    public static class Range {
        public String start;
        public String end;
    }
}
