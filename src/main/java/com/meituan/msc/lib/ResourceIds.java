/*
 * Re-exports the view ids used by the container screen, such as the root, page container,
 * background image, loading message and load-failure logo, as constants so other code can refer to
 * them through one class.
 */
package com.meituan.msc.lib;

/**
 * 容器界面用到的视图 id
 */
public final class ResourceIds {
    public static final int bgImage = R.id.bgImage;
    public static final int view_shadow = R.id.view_shadow;
    public static final int msc_root = R.id.msc_root;
    public static final int msc_load_failed_logo = R.id.msc_load_failed_logo;
    public static final int msc_page_container = R.id.msc_page_container;
    public static final int loading_message = R.id.loading_message;
    public static final int loading_container_dialog = R.id.loading_container_dialog;

    private ResourceIds() {
    }
}
