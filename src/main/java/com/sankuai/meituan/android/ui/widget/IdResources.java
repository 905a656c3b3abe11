package com.sankuai.meituan.android.ui.widget;

import com.meituan.acatx.R;

/**
 * View ids of the snackbar layout.
 */
final class IdResources {

    static final int snackbar_text = R.id.snackbar_text;
    static final int snackbar_action = R.id.snackbar_action;

    private IdResources() {
    }
}
