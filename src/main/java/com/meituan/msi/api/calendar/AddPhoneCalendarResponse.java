package com.meituan.msi.api.calendar;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Id of the calendar event that was added.
 */
@MsiSupport
public class AddPhoneCalendarResponse {
    public String eventId;

    public AddPhoneCalendarResponse(String eventId) {
        this.eventId = eventId;
    }

    public AddPhoneCalendarResponse() {
    }
}
