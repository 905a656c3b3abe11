/*
 * Combines a country-code label and a digit field into one phone number entry that reports
 * completeness and supplies a Mobile parameter. The inner PassportEditText has its isComplete
 * replaced by a length check against the IPhoneControler of the current country code. Its enable
 * reports are re-sent under this view's own name. setData changes the code, formats the number for
 * that country and reports the new state. The caller's text watcher is detached during that
 * update, so it does not see the formatted text as typing.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.ControlerInstance;
import com.meituan.passport.clickaction.IParamAction;
import com.meituan.passport.country.phonecontroler.IPhoneControler;
import com.meituan.passport.module.IEnableAction;
import com.meituan.passport.module.IPassportEnableControler;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.utils.Utils;

/**
 * The phone number entry: the country code at the left (a tap chooses another country) and the
 * number field. The number is complete when its digits fit the country's length.
 */
public class PassportMobileInputViewV2 extends LinearLayout implements IEnableAction, IParamAction<Mobile> {

    public interface ICountryCodeChooseListener {
        void onChooseCountry(View v);
    }

    private final TextView countryCodeView;
    private final PassportEditText mobileEditText;
    /**
     * Digits only, without the plus sign that the label adds; 86 until setData gives another code.
     */
    private String countryCode = "86";
    private View.OnClickListener countryCodeClickListener;
    private ICountryCodeChooseListener countryCodeChooseListener;
    private TextWatcher mobileInputTextWatcher;
    /**
     * The last controler passed to addEnableAction; setData reports to it directly.
     */
    private IPassportEnableControler enableControler;

    public PassportMobileInputViewV2(Context context) {
        this(context, null);
    }

    public PassportMobileInputViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        countryCodeView = new TextView(context);
        countryCodeView.setText("+" + countryCode);
        // A tap runs the click listener first, then the choose listener; either may be unset.
        countryCodeView.setOnClickListener(v -> {
            if (countryCodeClickListener != null) {
                countryCodeClickListener.onClick(v);
            }
            if (countryCodeChooseListener != null) {
                countryCodeChooseListener.onChooseCountry(v);
            }
        });
        addView(countryCodeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The override makes every enable report follow isNumberComplete, the country's length
        // rule, instead of just whether the field holds text.
        mobileEditText = new PassportEditText(context) {
            @Override
            protected boolean isComplete(android.text.Editable s) {
                return isNumberComplete();
            }
        };
        mobileEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(mobileEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * A code that is not a number falls back to 86: "852" selects the controler for 852, "abc" the
     * one for 86.
     */
    private IPhoneControler controler() {
        int code = 86;
        try {
            code = Integer.parseInt(countryCode);
        } catch (NumberFormatException ignored) {
        }
        return ControlerInstance.instance().getPhoneControler(code);
    }

    private boolean isNumberComplete() {
        String number = getPhoneNumber();
        IPhoneControler controler = controler();
        // The length is counted on digits only. With a minimum and maximum of 11, "138 0013 8000"
        // has 11 digits and is complete, while 10 digits is not.
        return !TextUtils.isEmpty(number) && number.length() >= controler.getMinSize()
                && number.length() <= controler.getMaxSize();
    }

    /**
     * The number's digits without the separators the formatter adds.
     */
    public String getPhoneNumber() {
        // Every non-digit is removed, so "138-0013" becomes "1380013".
        return mobileEditText.getText() == null ? "" : mobileEditText.getText().toString().replaceAll("[^0-9]", "");
    }

    @Override
    public Mobile getParam() {
        return new Mobile(getPhoneNumber(), countryCode);
    }

    /**
     * Shows the country code and number; the number is formatted for that country.
     */
    public void setData(String countryCode, String phoneNumber) {
        // An empty code keeps the current one, and the label is redrawn either way.
        if (!TextUtils.isEmpty(countryCode)) {
            this.countryCode = countryCode;
        }
        countryCodeView.setText("+" + this.countryCode);
        // The caller's watcher is detached around setText and attached again afterwards. The
        // field's own watcher still runs and reports completeness.
        if (mobileInputTextWatcher != null) {
            mobileEditText.removeTextChangedListener(mobileInputTextWatcher);
        }
        mobileEditText.setText(TextUtils.isEmpty(phoneNumber) ? "" : controler().getFormatMobile(phoneNumber));
        if (mobileInputTextWatcher != null) {
            mobileEditText.addTextChangedListener(mobileInputTextWatcher);
        }
        // Puts the cursor after the last character of the formatted text.
        mobileEditText.setSelection(mobileEditText.getText().length());
        if (enableControler != null) {
            // Reports completeness under this view's name, checked against the country code now
            // set.
            enableControler.onEnableChanged(this, isNumberComplete());
        }
    }

    @Override
    public void addEnableAction(IPassportEnableControler action) {
        // Only the last action is kept in enableControler, but each call adds one more adapter to
        // the inner field.
        enableControler = action;
        // The adapter re-sends the inner field's reports with this view as the source, so a
        // controler that keys reports by source sees one entry for the whole entry.
        mobileEditText.addEnableAction((source, enable) -> action.onEnableChanged(this, enable));
    }

    public void setMobileInputTextWatcher(TextWatcher watcher) {
        // Any earlier watcher is removed first, so only one caller watcher is attached at a time.
        if (mobileInputTextWatcher != null) {
            mobileEditText.removeTextChangedListener(mobileInputTextWatcher);
        }
        mobileInputTextWatcher = watcher;
        mobileEditText.addTextChangedListener(watcher);
    }

    public void setContryCodeClickListener(View.OnClickListener listener) {
        this.countryCodeClickListener = listener;
    }

    public void setCountryCodeChooseListener(ICountryCodeChooseListener listener) {
        this.countryCodeChooseListener = listener;
    }

    public void setLoginType(String loginType, String btnName, String currentPage) {
        mobileEditText.setLoginType(loginType, btnName, currentPage);
    }

    public void setEditTextSize(int sizeSp) {
        mobileEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setLeftTextSize(float sizeSp) {
        countryCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setHintTextSize(int sizeSp) {
        CharSequence hint = mobileEditText.getHint();
        // Rebuilds the existing hint with the new size; a null hint becomes an empty one.
        Utils.changeHintTextSize(mobileEditText, hint == null ? "" : hint.toString(), sizeSp);
    }

    public void showKeyboard() {
        // Focus moves to the number field before the keyboard is asked for.
        mobileEditText.requestFocus();
        Utils.showKeyboard(getContext(), mobileEditText);
    }
}
