/*
 * Builds and updates a one-line text field from the properties the front end sends. initView makes
 * a new Input, passes it the context's event dispatcher, page and activity contexts, then applies
 * the properties, and updateComponentView applies later ones to the existing view. When a
 * dispatcher is set, focus changes reach the front end as onFocus and onBlur with the current
 * value. Keyboard callbacks move the view up or reset it.
 */
package com.meituan.msi.api.component.input;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.component.IMsiComponent;
import com.meituan.msi.util.MsiGrayscaleConfig;

/**
 * The one-line input component ("MSIInput"): its properties are value, placeholder, maxlength,
 * password, type (text, number, digit) and fontFamily; it sends onInput and onConfirm through
 * the base input.
 */
@MsiComponent(name = "MSIInput", docName = "input", property = JsonObject.class)
public class Input extends MSIBaseInput implements IMsiComponent<JsonObject> {
    /** Gray switch: keyboard-height registration follows attach and detach. */
    public static final String FIX_KEYBOARD_REGISTRATION = "fix_keyboard_registration";

    public Input(Context context) {
        super(context);
        setSingleLine(true);
    }

    public static boolean fixKeyBoardRegistration() {
        return MsiGrayscaleConfig.shouldExecNewCode(FIX_KEYBOARD_REGISTRATION);
    }

    @Override
    public View initView(String viewId, String pageId, JsonObject params, MsiContext msiContext) {
        // The activity is used as context when the MsiContext has one, and this view's own context
        // otherwise.
        Input input = new Input(msiContext.getActivity() != null ? msiContext.getActivity() : getContext());
        input.initBaseInput(viewId, pageId, msiContext.getEventDispatcher(), msiContext.getPageContext(),
                msiContext.getActivityContext(), null);
        input.applyProperties(params);
        return input;
    }

    @Override
    public boolean updateComponentView(String viewId, String pageId, JsonObject params) {
        applyProperties(params);
        return true;
    }

    /**
     * Only keys that are present get applied, so an update leaves other settings as they were, and
     * null does nothing.
     */
    void applyProperties(JsonObject params) {
        if (params == null) {
            return;
        }
        if (params.has("placeholder")) {
            setHint(params.get("placeholder").getAsString());
        }
        if (params.has("maxlength")) {
            updateMaxLength(params.get("maxlength").getAsInt());
        }
        if (params.has("fontFamily")) {
            updateFontFamily(params.get("fontFamily").getAsString());
        }
        // The input type is rebuilt from both keys, so an update with only "type" turns password
        // off, and one with only "password" resets the type to text.
        if (params.has("password") || params.has("type")) {
            boolean password = params.has("password") && params.get("password").getAsBoolean();
            String type = params.has("type") ? params.get("type").getAsString() : "text";
            int inputType = "number".equals(type) ? InputType.TYPE_CLASS_NUMBER
                    : "digit".equals(type) ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    : InputType.TYPE_CLASS_TEXT;
            if (password) {
                // Text and number classes take different password flags, so "digit" with password
                // gives the number, decimal and number-password flags together.
                inputType |= inputType == InputType.TYPE_CLASS_TEXT ? InputType.TYPE_TEXT_VARIATION_PASSWORD
                        : InputType.TYPE_NUMBER_VARIATION_PASSWORD;
            }
            setInputType(inputType);
        }
        if (params.has("value")) {
            updateValue(params.get("value").getAsString());
        }
    }

    @Override
    public int getInputHeight() {
        return getHeight();
    }

    @Override
    public void tryAdjustPosition(int heightBelow, int paddingBottom) {
        // Moves the view up, never down: heightBelow 100 with paddingBottom 300 gives -200, and
        // heightBelow 400 gives 0.
        setTranslationY(Math.min(0, heightBelow - paddingBottom));
    }

    /**
     * Sends onFocus / onBlur with the value, and tells the focus listener.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // With no dispatcher, only the focus listener hears of the change.
        if (eventDispatcher != null) {
            JsonObject result = new JsonObject();
            result.addProperty("value", getValue());
            eventDispatcher.dispatchEvent(hasFocus ? "onFocus" : "onBlur", result);
        }
        if (inputFocusListener != null) {
            inputFocusListener.onFocusChange(this, hasFocus);
        }
    }

    @Override
    public void onKeyBoardHeightChange(int height) {
        // Only a hidden keyboard resets the offset. A positive height leaves the view where
        // tryAdjustPosition put it.
        if (height <= 0) {
            setTranslationY(0);
        }
    }

    @NonNull
    @Override
    protected String componentTag() {
        return "Input";
    }
}
