/*
 * Resolves a page URL to a hosting Fragment by trying ServiceLoader keys in a fixed order, takes
 * the first registered provider under each key, and never returns null.
 */
package com.meituan.android.mrn.component.pageview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.facebook.common.logging.FLog;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

/**
 * Makes the Fragment an MRNPageView hosts for a page URL, through the IMRNPageViewProvider
 * registered under the URL's "mrn_page_view_provider" parameter, else the MRN provider (MRN
 * pages), else the KNB provider (web pages); an empty Fragment when none takes the URL.
 */
public final class MRNPageViewUtils {
    private static final String TAG = "MRNPageViewUtils";
    /**
     * The fallback keys tried after any key the URL names, MRN before KNB.
     */
    static final String MRN_PROVIDER = "mrn_page_view_mrn_provider";
    static final String KNB_PROVIDER = "mrn_page_view_knb_provider";

    public static int generateViewId() {
        // Delegates to the platform's View.generateViewId, whose ids do not collide with
        // aapt-generated ones.
        return View.generateViewId();
    }

    public static Fragment createFragment(Context context, String url, IMRNPageViewCallback callback) {
        Fragment fragment = null;
        try {
            // An empty or null url skips parsing. An opaque URI such as mailto:a makes
            // getQueryParameter throw, and the catch then skips both fallbacks, so the result is
            // the empty Fragment.
            String key = TextUtils.isEmpty(url) ? null : Uri.parse(url).getQueryParameter("mrn_page_view_provider");
            if (!TextUtils.isEmpty(key)) {
                fragment = createWithProvider(key, context, url, callback);
            }
            if (fragment == null) {
                fragment = createWithProvider(MRN_PROVIDER, context, url, callback);
            }
            if (fragment == null) {
                fragment = createWithProvider(KNB_PROVIDER, context, url, callback);
            }
        } catch (Exception e) {
            // Any exception from parsing or from a provider ends the search, and later keys are
            // not tried.
            FLog.h(TAG, "createFragment error, url: " + url, e);
        }
        if (fragment == null) {
            FLog.g(TAG, "no provider created a fragment for url: " + url);
            // The empty Fragment spares callers a null check but shows nothing, and the callback
            // is not told.
            fragment = new Fragment();
        }
        return fragment;
    }

    private static Fragment createWithProvider(String key, Context context, String url, IMRNPageViewCallback callback) {
        List<IMRNPageViewProvider> providers = ServiceLoader.loadServices(IMRNPageViewProvider.class, key);
        // Only the first provider loaded under a key is used; any more are ignored.
        if (providers == null || providers.isEmpty() || providers.get(0) == null) {
            return null;
        }
        return providers.get(0).createFragment(context, url, callback);
    }

    private MRNPageViewUtils() {
    }
}
