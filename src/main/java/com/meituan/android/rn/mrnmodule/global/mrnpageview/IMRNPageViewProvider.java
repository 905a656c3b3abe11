package com.meituan.android.rn.mrnmodule.global.mrnpageview;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Makes the Fragment that shows a page URL inside a view.
 */
public interface IMRNPageViewProvider {
    Fragment createFragment(Context context, String url, IMRNPageViewCallback callback);
}
