package com.meituan.msi.api.component.input;

/**
 * Told when an input gets or loses focus.
 */
public interface InputFocusListener {
    void onFocusChange(InputComponent input, boolean hasFocus);
}
