/*
 * Mirrors three drawable ids from the package's generated R class as constants of the same names.
 * The private constructor keeps the holder from being instantiated.
 */
package com.meituan.android.identifycardrecognizer;

/**
 * The drawables of the photo selector, by name.
 */
public final class DrawableRes {
    public static final int identifycard_recognizer_icon_image_not_select = R.drawable.identifycard_recognizer_icon_image_not_select;
    public static final int identifycard_recognizer_photo_selector_check_not_select = R.drawable.identifycard_recognizer_photo_selector_check_not_select;
    public static final int identifycard_recognizer_photo_selector_selected = R.drawable.identifycard_recognizer_photo_selector_selected;

    private DrawableRes() {
    }
}
