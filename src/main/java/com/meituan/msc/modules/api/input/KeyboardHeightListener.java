/*
 * Callback for keyboard height changes; the base handler does nothing.
 */
package com.meituan.msc.modules.api.input;

public class KeyboardHeightListener {
    public void onKeyboardHeightChanged(int arg0, int arg1) {
    }
}
