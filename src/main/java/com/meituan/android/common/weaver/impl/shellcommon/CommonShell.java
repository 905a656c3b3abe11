package com.meituan.android.common.weaver.impl.shellcommon;

import android.app.Activity;

import com.meituan.android.common.weaver.impl.Shell;

/**
 * The common host: every activity is a page.
 */
public class CommonShell implements Shell {
    @Override
    public boolean isPage(Activity activity) {
        return activity != null;
    }
}
