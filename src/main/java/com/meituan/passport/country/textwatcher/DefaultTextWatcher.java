/*
 * Applies the same edit-tracking reformat as ChinaTextWatcher, but for groups of three, where the
 * spaces sit at indexes 3, 7, 11 and onward.
 */
package com.meituan.passport.country.textwatcher;

import android.text.Editable;
import android.widget.EditText;

import com.meituan.passport.country.phonecontroler.IPhoneControler;

public class DefaultTextWatcher extends TextWatcher {
    int changestart, changecount, changebefore;

    public DefaultTextWatcher(EditText editText, IPhoneControler controler) {
        super(editText, controler);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        changestart = start;
        changecount = count;
        changebefore = before;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String mobile = s.toString().replace(" ", "");
        if (changebefore + changecount == 1) {
            int mcursor = changestart + changecount;
            // An index with remainder 3 is a space position. Typing at index 7 of "010 912 3"
            // yields "010 912 43", and the cursor moves from 8 to 9, after the new digit.
            // Deletions at 4, 8 and on step back one; index 0 is excluded because no space comes
            // before it.
            if (changestart % 4 == 3 && changecount == 1) {
                mcursor++;
            } else if (changestart % 4 == 0 && changestart != 0 && changebefore == 1) {
                mcursor--;
            }
            mobile = controler.getFormatMobile(mobile);
            // Truncation to getMaxSize can leave the text shorter than the computed cursor, so the
            // cursor is clamped.
            mcursor = mcursor >= mobile.length() ? mobile.length() : mcursor;
            editText.setText(mobile);
            editText.setSelection(mcursor);
        }
    }
}
