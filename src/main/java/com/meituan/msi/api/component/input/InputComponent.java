package com.meituan.msi.api.component.input;

/**
 * An input or text-area component, as the page moves it above the soft keyboard.
 */
public interface InputComponent {
    /** Cursor position in the window, pixels. */
    int getCursorY();

    /** Cursor position in the view, pixels. */
    int getLocalCursorY();

    int getInputHeight();

    void tryAdjustPosition(int offset);

    void tryAdjustPosition(int heightBelow, int paddingBottom);

    /** The id the front end gave. */
    String rawInputId();

    int inputId();

    /** Whether the input stays fixed on the page (position: fixed). */
    boolean isFixed();

    String getValue();

    void onKeyboardConfirmed();

    void onKeyboardComplete();
}
