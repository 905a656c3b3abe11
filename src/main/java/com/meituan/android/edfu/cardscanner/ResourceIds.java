/*
 * Re-exports the card scanner's view ids from the recognizer's generated R class as constants with
 * the same names, giving other code one place to look them up.
 */
package com.meituan.android.edfu.cardscanner;

import com.meituan.android.identifycardrecognizer.R;

/**
 * The card scanner's view ids, by name.
 */
public final class ResourceIds {
    public static final int fragment_container = R.id.fragment_container;
    public static final int cameraView = R.id.cameraView;
    public static final int model_loading_view = R.id.model_loading_view;
    public static final int img_capture = R.id.img_capture;
    public static final int re_capture = R.id.re_capture;
    public static final int capture_ok = R.id.capture_ok;
    public static final int bg_img = R.id.bg_img;
    public static final int progress_bar = R.id.progress_bar;
    public static final int text_loading = R.id.text_loading;
    public static final int img_back = R.id.img_back;
    public static final int img_take_picture = R.id.img_take_picture;
    public static final int ratio_tv = R.id.ratio_tv;

    /**
     * This class holds only constants, and the private constructor keeps it from being
     * instantiated.
     */
    private ResourceIds() {
    }
}
