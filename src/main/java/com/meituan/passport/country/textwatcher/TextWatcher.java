/*
 * Abstract base for the phone formatters, holding the edited field and the controller that both
 * subclasses use in afterTextChanged.
 */
package com.meituan.passport.country.textwatcher;

import android.widget.EditText;

import com.meituan.passport.country.phonecontroler.IPhoneControler;

public abstract class TextWatcher implements android.text.TextWatcher {
    protected EditText editText;
    protected IPhoneControler controler;

    public TextWatcher(EditText editText, IPhoneControler controler) {
        this.editText = editText;
        this.controler = controler;
    }
}
