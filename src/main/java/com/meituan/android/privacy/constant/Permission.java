/*
 * String keys for permissions, held as compile-time constants that Java inlines into callers;
 * System holds the base keys and INTERNAL holds keys carrying the "internal." prefix.
 */
package com.meituan.android.privacy.constant;

public interface Permission {

    interface System {
        String A_L = "Al";

        /**
         * LOCATION and LOCATION_ONCE hold the same value, as do RECORD_MEDIA and RECORD_AUDIO, so
         * code comparing by value cannot tell either pair apart.
         */
        String LOCATION = "Locate.once";
        String LOCATION_ONCE = "Locate.once";
        String CAMERA = "Camera";
        String READ_STORAGE = "Storage.read";
        String WRITE_STORAGE = "Storage.write";
        String READ_CONTACTS = "Contacts.read";
        String WRITE_CONTACTS = "Contacts.write";
        String READ_PHONE_STATE = "Phone.read";
        String READ_PHONE_STATE_BAN = "Phone.bans";
        String RECORD_MEDIA = "Microphone";
        String RECORD_AUDIO = "Microphone";
        String ACTIVITY_RECOGNITION = "Motion";
        String BLUETOOTH = "BlueTooth";
        String BLUETOOTH_ADMIN = "BlueTooth.admin";
        String CLIPBOARD = "Pasteboard";
        String READ_CALENDAR = "Calendar.read";
        String WRITE_CALENDAR = "Calendar.write";

        String CALL_PHONE = "Phone.call";
        String BODY_SENSORS = "NotImplement";
    }

    interface INTERNAL {
        String PREFIX = "internal.";
        /**
         * Written as a literal, not as PREFIX plus System.LOCATION, so it stays equal to
         * "internal." + "Locate.once" only while both are kept in step by hand.
         */
        String LOCATION = "internal.Locate.once";
    }
}
