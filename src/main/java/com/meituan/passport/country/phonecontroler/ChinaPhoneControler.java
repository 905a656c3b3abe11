/*
 * Formats and masks 11-digit mainland mobile numbers as groups of 3, 4 and 4 digits, and hands
 * ChinaTextWatcher this controller so the watcher can reformat through it as the user types.
 */
package com.meituan.passport.country.phonecontroler;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.meituan.passport.country.textwatcher.ChinaTextWatcher;

public class ChinaPhoneControler implements IPhoneControler {
    @Override
    public String getFormatMobile(String mobile) {
        if (mobile == null) return "";
        StringBuilder s = new StringBuilder(mobile);
        // Input under four characters comes back unchanged. The insert at 8 runs after the first
        // insert, so it lands after the seventh digit: "13812345678" becomes "138 1234 5678".
        // Longer input is cut to 13 characters, which is 11 digits.
        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 4) {
            if (mobile.length() < 8) {
                mobile = s.insert(3, ' ').toString();
            } else if (mobile.length() <= 11) {
                mobile = s.insert(3, ' ').insert(8, ' ').toString();
            } else {
                mobile = s.insert(3, ' ').insert(8, ' ').toString().substring(0, 13);
            }
        }
        return mobile;
    }

    @Override
    public String getMaskedMobile(String mobile) {
        // "13812345678" becomes "138****5678"; any other length is returned as given.
        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
            return mobile.substring(0, 3) + "****" + mobile.substring(7);
        } else {
            return mobile;
        }
    }

    @Override
    public TextWatcher getTextWatcher(EditText editText) {
        return new ChinaTextWatcher(editText, this);
    }

    @Override
    public int getMinSize() {
        return 11;
    }

    @Override
    public int getMaxSize() {
        return 11;
    }
}
