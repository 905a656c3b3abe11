package com.meituan.metrics.interfaces;

/**
 * View tag keys of the APM SDK: the root view of a business page, its business module and the
 * business tag of a view.
 */
public final class ResourceIds {
    public static final int rf_root_view = com.meituan.acatx.R.id.rf_root_view;
    public static final int rf_biz_module = com.meituan.acatx.R.id.rf_biz_module;
    public static final int rf_biz_tag = com.meituan.acatx.R.id.rf_biz_tag;

    private ResourceIds() {
    }
}
