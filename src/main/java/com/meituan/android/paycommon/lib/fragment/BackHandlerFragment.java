package com.meituan.android.paycommon.lib.fragment;

/**
 * A fragment that handles the back key itself; true when it did.
 */
public interface BackHandlerFragment {
    boolean onBackPressed();
}
