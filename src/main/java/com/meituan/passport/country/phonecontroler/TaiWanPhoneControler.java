/*
 * Fixes the length at exactly nine digits while reusing the default grouping and masking, so
 * "123456789" shows as "123 456 789" and masks as "123***789".
 */
package com.meituan.passport.country.phonecontroler;

import android.text.TextWatcher;
import android.widget.EditText;

import com.meituan.passport.country.textwatcher.DefaultTextWatcher;

public class TaiWanPhoneControler extends DefaultPhoneControler {
    @Override
    public TextWatcher getTextWatcher(EditText editText) {
        return new DefaultTextWatcher(editText, this);
    }

    @Override
    public int getMinSize() {
        return 9;
    }

    @Override
    public int getMaxSize() {
        return 9;
    }
}
