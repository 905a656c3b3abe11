/*
 * Keeps a mainland number field in the form "XXX XXXX XXXX" while typing. onTextChanged records
 * where and how much changed, then afterTextChanged strips the spaces, reformats through the
 * controller, writes the text back and repositions the cursor.
 */
package com.meituan.passport.country.textwatcher;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.meituan.passport.R;
import com.meituan.passport.country.phonecontroler.IPhoneControler;
import com.meituan.passport.utils.Utils;

public class ChinaTextWatcher extends TextWatcher {
    /**
     * Start, inserted count and removed count from the latest onTextChanged, read by
     * afterTextChanged.
     */
    int changestart, changecount, changebefore;

    public ChinaTextWatcher(EditText editText, IPhoneControler controler) {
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
        // Only a single typed or deleted character is reformatted. Pastes and whole-text
        // replacements report larger counts and are left alone, which usually also stops the
        // nested call that setText below triggers.
        if (changebefore + changecount == 1) {
            int mcursor = changestart + changecount;
            // Indexes 3 and 8 are the space positions. A digit typed there is pushed past the new
            // space, so the cursor moves one further; a deletion at 4 or 9 steps the cursor back
            // over a space.
            if ((changestart == 3 || changestart == 8) && changecount == 1) {
                mcursor++;
            } else if ((changestart == 4 || changestart == 9) && changebefore == 1) {
                mcursor--;
            }
            // With 12 or more digits, accessibility users are told the number is longer than
            // allowed.
            if (!TextUtils.isEmpty(mobile) && mobile.length() >= 12 && Utils.isAccessibilityService()) {
                View view = editText;
                if (view != null) {
                    //超过限定位数,通知用户
                    view.announceForAccessibility(Utils.getString(view.getContext(), R.string.passport_accessibility_phone_number_long_than_specification_length));
                }
            }
            mobile = controler.getFormatMobile(mobile);
            mcursor = mcursor >= mobile.length() ? mobile.length() : mcursor;
            // 13 is the length of a full formatted number: 11 digits plus two spaces.
            mcursor = mcursor > 13 ? 13 : mcursor;
            editText.setText(mobile);
            editText.setSelection(mcursor);
        }
    }
}
