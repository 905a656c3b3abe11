/*
 * Builds a password field by inflating a layout into this RelativeLayout and binding a clear
 * control and a password eye to the same PassportEditText. The public methods forward to that edit
 * text, so callers read the password through getEditText or getParamAction and attach enable or
 * text listeners without reaching the child views. The three children are looked up once in initUI
 * during construction. If the layout lacks the clear or eye id, the setControlerView calls on them
 * throw while the view is still being built.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.secure.android.common.encrypt.aes.a_2;
import com.meituan.passport.R;
import com.meituan.passport.clickaction.IParamAction;
import com.meituan.passport.module.IEnableAction;
import com.meituan.passport.module.IPassportEnableControler;
import com.meituan.passport.utils.Utils;

public class PwdInputView extends RelativeLayout implements IEnableAction {

    private PassportEditText inputView;
    private PassportClearTextView inputClear;
    private PassportPasswordEye inputEye;

    public PwdInputView(Context context) {
        this(context, null, 0);
    }

    public PwdInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PwdInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initUI(context);
    }

    private void initUI(Context context) {
        // With attachToRoot set to true, the inflated children are added to this view and the
        // returned view is this layout itself, so the findViewById calls below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.passport_layout_recommend_input, this, true);
        inputView = (PassportEditText) view.findViewById(R.id.input_edit_text);
        inputClear = (PassportClearTextView) view.findViewById(R.id.input_clear);
        inputEye = (PassportPasswordEye) view.findViewById(R.id.input_eye);
        inputClear.setControlerView(inputView);
        inputEye.eyeShow(false);
        inputEye.setControlerView(inputView);

        inputView.setHintTextColor(a_2.k("#80999999", Color.BLACK));
        // The hint starts at size 16. setHintTextSize rebuilds the same hint string later with
        // another size.
        Utils.changeHintTextSize(inputView, Utils.getString(R.string.passport_enter_password), 16);
    }

    public void showKeyBoardFocus() {
        inputView.requestFocus();
        Utils.showKeyboard(getContext(), inputView);
    }

    @Override
    public void addEnableAction(IPassportEnableControler action) {
        inputView.addEnableAction(action);
    }

    public IParamAction<String> getParamAction() {
        return inputView.getParamAction();
    }

    /**
     * Reads the live text on every call, so the caller gets whatever is typed at that moment.
     */
    public String getEditText() {
        return inputView.getText().toString();
    }

    public void setLoginType(String preNation, String preCode, String preEmail) {
        if (inputView != null) {
            inputView.setLoginType(preNation, preCode, preEmail);
        }
    }

    public void setTextSize(int size) {
        if (inputView != null) {
            inputView.setTextSize(size);
        }
    }

    /**
     * Unlike initUI, this reads the hint string through the view's own context. The call is
     * skipped when that context is null.
     */
    public void setHintTextSize(int size) {
        Context context = getContext();
        if (context != null) {
            Utils.changeHintTextSize(inputView, context.getString(R.string.passport_enter_password), size);
        }
    }

    public void addTextChangeListener(PassportEditText.TextChangeListener listener) {
        if (inputView != null) {
            inputView.addTextChangeListener(listener);
        }
    }
}
