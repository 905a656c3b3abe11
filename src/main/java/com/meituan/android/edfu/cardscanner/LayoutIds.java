/*
 * Re-exports the card scanner's layout resource ids as constants under the same names, so other
 * code can refer to them through this class.
 */
package com.meituan.android.edfu.cardscanner;

import com.meituan.android.identifycardrecognizer.R;

/**
 * The card scanner's layouts, by name.
 */
public final class LayoutIds {
    public static final int activity_base_scan = R.layout.activity_base_scan;
    public static final int fragment_camera = R.layout.fragment_camera;
    public static final int fragment_album = R.layout.fragment_album;
    public static final int layout_capture_view = R.layout.layout_capture_view;
    public static final int layout_card_loading = R.layout.layout_card_loading;
    public static final int layout_camera_mask_view = R.layout.layout_camera_mask_view;
    public static final int model_loading_view = R.layout.model_loading_view;

    /**
     * Private, so this holder of constants is never instantiated.
     */
    private LayoutIds() {
    }
}
