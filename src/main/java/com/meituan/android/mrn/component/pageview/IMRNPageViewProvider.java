package com.meituan.android.mrn.component.pageview;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Makes the Fragment that shows a page URL inside an MRNPageView. Implementations are found
 * through ServiceLoader by key (an MRN page or a web page).
 */
public interface IMRNPageViewProvider {
    Fragment createFragment(Context context, String url, IMRNPageViewCallback callback);
}
