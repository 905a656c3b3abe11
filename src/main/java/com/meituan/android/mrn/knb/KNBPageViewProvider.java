package com.meituan.android.mrn.knb;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.common.logging.FLog;
import com.meituan.android.mrn.component.pageview.IMRNPageViewCallback;
import com.meituan.android.mrn.component.pageview.IMRNPageViewProvider;

/**
 * The page-view provider "mrn_page_view_knb_provider": shows a web page (any url that does not name an
 * MRN page) inside a page view, in a KNB web fragment.
 */
public class KNBPageViewProvider implements IMRNPageViewProvider {

    public static final String TAG = "KNBPageViewProvider";

    @Override
    public Fragment createFragment(Context context, String url, IMRNPageViewCallback callback) {
        if (TextUtils.isEmpty(url)) {
            FLog.g(TAG, "createFragment error because url is empty!");
            return null;
        }
        // MRN pages belong to the MRN provider.
        if (url.contains("mrn_component") && url.contains("mrn_biz")) {
            return null;
        }
        WebContainerFragment fragment = new WebContainerFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        fragment.setArguments(arguments);
        return fragment;
    }
}
