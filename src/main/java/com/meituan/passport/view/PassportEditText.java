package com.meituan.passport.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.meituan.passport.clickaction.IParamAction;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.module.IEnableAction;
import com.meituan.passport.module.IPassportEnableControler;

import java.util.ArrayList;
import java.util.List;

/**
 * The passport input field: it hands its text on as a request parameter, tells its enable
 * controlers whether it holds text, passes text changes to its listeners and reports the first
 * focus of the field for the page statistics.
 */
public class PassportEditText extends AppCompatEditText implements IEnableAction {

    public interface TextChangeListener {
        void afterTextChanged(Editable s);
    }

    private final List<IPassportEnableControler> enableControlers = new ArrayList<>();
    private final List<TextChangeListener> textChangeListeners = new ArrayList<>();
    private boolean lastEnable;
    private String loginType;
    private String btnName;
    private String currentPage;
    private boolean focusReported;

    public PassportEditText(Context context) {
        super(context);
        init();
    }

    public PassportEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PassportEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onAfterTextChanged(PassportEditText.this, s);
            }
        });
        setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !focusReported && loginType != null) {
                focusReported = true;
                MetricsUtil.reportEdittextBtn(loginType, currentPage, btnName, false);
            }
        });
    }

    /**
     * Tells the controlers and listeners about a text change.
     */
    public static void onAfterTextChanged(PassportEditText editText, Editable s) {
        editText.notifyEnable();
        for (TextChangeListener listener : new ArrayList<>(editText.textChangeListeners)) {
            listener.afterTextChanged(s);
        }
    }

    /**
     * True when the field holds enough to be sent; here any text.
     */
    protected boolean isComplete(Editable s) {
        return !TextUtils.isEmpty(s);
    }

    private void notifyEnable() {
        lastEnable = isComplete(getText());
        for (IPassportEnableControler controler : enableControlers) {
            controler.onEnableChanged(this, lastEnable);
        }
    }

    @Override
    public void addEnableAction(IPassportEnableControler action) {
        if (action != null) {
            enableControlers.add(action);
            action.onEnableChanged(this, isComplete(getText()));
        }
    }

    public void addTextChangeListener(TextChangeListener listener) {
        if (listener != null) {
            textChangeListeners.add(listener);
        }
    }

    public IParamAction<String> getParamAction() {
        return () -> getText() == null ? "" : getText().toString();
    }

    /**
     * Names the field for the statistics: the login type, the field's name and the page.
     */
    public void setLoginType(String loginType, String btnName, String currentPage) {
        this.loginType = loginType;
        this.btnName = btnName;
        this.currentPage = currentPage;
    }
}
