/*
 * Per-country phone number rules: display format, masked form, an input watcher for a field, and
 * allowed length.
 */
package com.meituan.passport.country.phonecontroler;

import android.text.TextWatcher;
import android.widget.EditText;

public interface IPhoneControler {

    String getFormatMobile(String mobile);

    String getMaskedMobile(String mobile);

    TextWatcher getTextWatcher(EditText editText);

    int getMinSize();

    int getMaxSize();
}
