/*
 * Groups numbers of other regions into threes and masks their middle digits by length. Limits come
 * from getMinSize and getMaxSize, which subclasses such as TaiWanPhoneControler override, and
 * DefaultTextWatcher calls back into this class on each edit.
 */
package com.meituan.passport.country.phonecontroler;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.meituan.passport.country.textwatcher.DefaultTextWatcher;

/**
 * // the order of getting the numbers is
 * // in the following way e.g.:
 * // getFormatMobile("010") = "010"
 * // getFormatMobile("0109") = "010 9"
 * // getFormatMobile("01091") = "010 91"
 * // getFormatMobile("010912") = "010 912"
 * // getFormatMobile("0109123") = "010 912 3"
 * // getFormatMobile("01091234") = "010 912 34"
 */
public class DefaultPhoneControler implements IPhoneControler {
    @Override
    public String getFormatMobile(String mobile) {
        // getMaxSize is overridable, so a subclass limit, such as 9 in TaiWanPhoneControler,
        // decides where the text is cut.
        if (mobile.length() > getMaxSize()) {
            mobile = mobile.substring(0, getMaxSize());
        }
        // One space per full group of three, minus one when the length is an exact multiple, so no
        // space trails: 9 digits give 2 spaces, 7 give 2, 3 give 0.
        int split = mobile.length() / 3 + (mobile.length() % 3 == 0 ? -1 : 0);
        final StringBuilder s = new StringBuilder(mobile);
        // Spaces go in from the rightmost position down so earlier inserts do not shift later
        // indexes: "0109123" gets a space at 6, then at 3, giving "010 912 3".
        for (; split > 0; split--) {
            s.insert(3 * split, ' ');
        }
        return s.toString();
    }

    @Override
    public String getMaskedMobile(String mobile) {
        // Only 5 to 11 characters are masked; for example "12345" becomes "12**5", "1234567"
        // becomes "12***67" and "123456789" becomes "123***789".
        if (TextUtils.isEmpty(mobile) || mobile.length() < 5 || mobile.length() > 11) {
            return mobile;
        }
        switch (mobile.length()) {
            case 5:
            case 6:
                mobile = mobile.substring(0, 2) + "**" + mobile.substring(4);
                break;
            case 7:
                return mobile.substring(0, 2) + "***" + mobile.substring(5);
            case 8:
            case 9:
                return mobile.substring(0, 3) + "***" + mobile.substring(6);
            case 10:
            case 11:
                return mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        return mobile;
    }

    @Override
    public TextWatcher getTextWatcher(EditText editText) {
        return new DefaultTextWatcher(editText, this);
    }

    @Override
    public int getMinSize() {
        return 5;
    }

    @Override
    public int getMaxSize() {
        return 15;
    }
}
