package com.meituan.msi.api.calendar;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.MtPrivacyParam;

/**
 * A phone-calendar event to add: times are unix seconds, alarm offsets seconds before the start.
 */
@MsiSupport
public class AddPhoneCalendarParam {
    public MtPrivacyParam _mt;
    public String title;
    public long startTime;
    public long endTime;
    public boolean allDay;
    public String description;
    public String location;
    public String url;
    public boolean alarm;
    public int alarmOffset;
    public int[] extraAlarmOffsets;
    public boolean switchToCalendar;
}
