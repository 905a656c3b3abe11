/*
 * A length limit that also tells the owning input about text changes when an edit arrives while
 * the field is already at its maximum. In that case LengthFilter rejects the input and no text
 * change would otherwise be reported.
 */
package com.meituan.msi.api.component.input;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class CustomLengthFilter extends InputFilter.LengthFilter{
    private final MSIBaseInput mInput;

    public CustomLengthFilter(int max, MSIBaseInput input) {
        super(max);
        mInput = input;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Room left after the replaced range is removed: with a maximum of 10 and 10 characters
        // present, typing without a selection gives 10 - 10 = 0 and triggers the notice, while
        // replacing 3 selected characters gives 3.
        int keep = getMax() - (dest.length() - (dend - dstart));
        if(keep<=0){
            // 长度已达上限，需要手动通知文本变化
            mInput.afterTextChanged(SpannableStringBuilder.valueOf(dest));
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
