package com.meituan.android.common.weaver.interfaces.payload;

/**
 * View tag keys of the page-paint SDK: a view's type code, its virtual node and their bounds, and
 * the placeholder mark of an image.
 */
public final class Constants {
    public static final int TAG_VIEW_TYPE = com.meituan.acatx.R.id.weaver_view_type;
    public static final int TAG_VIRTUAL_NODE = com.meituan.acatx.R.id.weaver_virtual_node;
    public static final int TAG_VIRTUAL_BOUNDS = com.meituan.acatx.R.id.weaver_virtual_bounds;
    public static final int PLACEHOLDER_TAG_ID = com.meituan.acatx.R.id.weaver_placeholder;

    private Constants() {
    }
}
