package com.meituan.passport.pojo;

import androidx.annotation.Keep;

/**
 * A phone number with its country code ("86" for China).
 */
@Keep
public class Mobile {
    public String number;
    public String countryCode;

    public Mobile(String number, String countryCode) {
        this.number = number;
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        return "+" + countryCode + " " + number;
    }
}
