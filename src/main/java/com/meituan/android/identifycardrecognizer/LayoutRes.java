package com.meituan.android.identifycardrecognizer;

/**
 * The layouts of the photo selector and the ID-card scan view, by name.
 */
public final class LayoutRes {
    public static final int identifycard_recognizer_adapter_folder = R.layout.identifycard_recognizer_adapter_folder;
    public static final int identifycard_recognizer_adapter_images_item = R.layout.identifycard_recognizer_adapter_images_item;
    public static final int identifycard_recognizer_layout_new_idcard_scan_view = R.layout.identifycard_recognizer_layout_new_idcard_scan_view;

    private LayoutRes() {
    }
}
