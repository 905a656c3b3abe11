/*
 * Builds a VIEW intent for the parsed URL, limited to this app's own package so that only this
 * app's activities can answer it. It then starts the intent from a context, an activity or a
 * fragment; only the context path can add single-top.
 */
package com.meituan.android.paybase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Opens an app link (a non-web URL) in this app's own pages.
 */
public final class RouterUtils {

    private RouterUtils() {
    }

    private static Intent intent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Setting the package keeps the intent inside this app. If none of this app's activities
        // matches the link, starting the activity throws ActivityNotFoundException.
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public static void openUri(Context context, String url, boolean singleTop) {
        Intent intent = intent(context, url);
        if (singleTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openUriForResult(Activity activity, String url, int requestCode) {
        activity.startActivityForResult(intent(activity, url), requestCode);
    }

    public static void openUriForResult(Fragment fragment, String url, int requestCode) {
        // requireContext throws when the fragment is not attached.
        fragment.startActivityForResult(intent(fragment.requireContext(), url), requestCode);
    }
}
