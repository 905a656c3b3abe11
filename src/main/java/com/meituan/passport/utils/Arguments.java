/*
 * Builder and Parser share the key constants, so a Bundle built here reads back through Parser.
 * Parser gives "" for a missing string and false for the box, and treats a null Bundle as empty.
 */
package com.meituan.passport.utils;

import android.os.Bundle;

/**
 * The arguments passport pages hand to each other: the phone number, its country code, a ticket
 * and whether the agreement box was ticked.
 */
public class Arguments {
    public static final String KEY_PHONE_NUMBER = "extra_key_phone_number";
    public static final String KEY_COUNTRY_CODE = "extra_key_country_code";
    public static final String KEY_TICKET = "extra_key_ticket";

    public static class Builder {
        /**
         * build() returns this same Bundle, so later builder calls still change it.
         */
        private final Bundle bundle = new Bundle();

        public Builder phoneNumber(String phoneNumber) {
            bundle.putString(KEY_PHONE_NUMBER, phoneNumber);
            return this;
        }

        public Builder countryCode(String countryCode) {
            bundle.putString(KEY_COUNTRY_CODE, countryCode);
            return this;
        }

        public Builder ticket(String ticket) {
            bundle.putString(KEY_TICKET, ticket);
            return this;
        }

        public Builder isCheckBoxChecked(boolean checked) {
            bundle.putBoolean(PassportConstants.EXTRA_KEY_CHECKBOX_IS_CHECKED, checked);
            return this;
        }

        public Bundle build() {
            return bundle;
        }
    }

    public static class Parser {
        private final Bundle bundle;

        public Parser(Bundle bundle) {
            // Replacing null with an empty Bundle lets every getter fall back to its default.
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public String phoneNumber() {
            // Android's getString with a default also returns the default when null was stored, so
            // phoneNumber(null) reads back as "".
            return bundle.getString(KEY_PHONE_NUMBER, "");
        }

        public String countryCode() {
            return bundle.getString(KEY_COUNTRY_CODE, "");
        }

        public String ticket() {
            return bundle.getString(KEY_TICKET, "");
        }

        public boolean isCheckBoxChecked() {
            return bundle.getBoolean(PassportConstants.EXTRA_KEY_CHECKBOX_IS_CHECKED, false);
        }
    }
}
