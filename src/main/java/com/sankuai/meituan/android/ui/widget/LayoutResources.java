/*
 * Holds the R.layout ids of the snackbar's main layout and its include layout, as package-private
 * constants.
 */
package com.sankuai.meituan.android.ui.widget;

import com.meituan.acatx.R;

/**
 * Layout ids of the snackbar.
 */
final class LayoutResources {

    static final int snackbar_design_layout_mt = R.layout.snackbar_design_layout_mt;
    static final int snackbar_design_layout_include_mt = R.layout.snackbar_design_layout_include_mt;

    private LayoutResources() {
    }
}
