package com.meituan.android.identifycardrecognizer;

/**
 * The view ids of the photo selector and the ID-card scan view, by name.
 */
public final class IdRes {
    public static final int img_head = R.id.img_head;
    public static final int img_nation = R.id.img_nation;
    public static final int img_scan_bar = R.id.img_scan_bar;
    public static final int iv_image = R.id.iv_image;
    public static final int iv_select = R.id.iv_select;
    public static final int mask = R.id.mask;
    public static final int tv_folder_name = R.id.tv_folder_name;
    public static final int tv_folder_size = R.id.tv_folder_size;

    private IdRes() {
    }
}
