package com.meituan.msi.api.calendar;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.MtPrivacyParam;

/**
 * A phone-calendar event to remove, by id, or shown at its start time.
 */
@MsiSupport
public class RemovePhoneCalendarParam {
    public MtPrivacyParam _mt;
    public String eventId;
    public long startTime;
    public boolean switchToCalendar;
}
