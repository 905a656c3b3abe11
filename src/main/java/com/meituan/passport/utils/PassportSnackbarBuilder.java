/*
 * Builds CustomSnackbars with white text, for a view or an activity, from a string resource or a
 * literal message. The view-based builders return null when the view or its context is null. The
 * activity-based ones use the activity directly and so need it non-null. showSnackBar prefers the
 * fragment's view over the activity and silently shows nothing when no snackbar could be built.
 */
package com.meituan.passport.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.sankuai.meituan.android.ui.widget.CustomSnackbar;

/**
 * Snackbar构造器
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PassportSnackbarBuilder {


    public static CustomSnackbar makeSnackBar(View view, @StringRes int resId) {
        Context context = null;
        if (view != null) {
            context = view.getContext();
        }
        // A null view leaves the context null, so the resource is never resolved and null is
        // returned.
        if (context != null) {
            String message = context.getString(resId);
            CustomSnackbar snackbar = new CustomSnackbar(view, message, 0);
            snackbar.setTextColor(Utils.getColor(context, android.R.color.white));
            return snackbar;
        }
        return null;
    }

    public static CustomSnackbar makeSnackBar(Activity activity, @StringRes int resId) {
        // The string is resolved from the activity itself, so a null activity fails here rather
        // than returning null.
        String message = activity.getString(resId);
        CustomSnackbar snackbar = new CustomSnackbar(activity, message, 0);
        snackbar.setTextColor(Utils.getColor(activity, android.R.color.white));
        return snackbar;
    }

    public static CustomSnackbar makeSnackBar(Activity activity, String message) {
        CustomSnackbar snackbar = new CustomSnackbar(activity, message, 0);
        snackbar.setTextColor(Utils.getColor(activity, android.R.color.white));
        return snackbar;
    }


    public static CustomSnackbar makeSnackBar(View view, String message) {
        Context context = null;
        if (view != null) {
            context = view.getContext();
        }
        if (context == null) {
            return null;
        }
        CustomSnackbar snackbar = new CustomSnackbar(view, message, 0);
        snackbar.setTextColor(Utils.getColor(context, android.R.color.white));
        return snackbar;
    }


    public static void showSnackBar(Fragment fragment, Activity activity, String message) {
        CustomSnackbar snackbar = null;
        if (fragment != null) {
            // A fragment without a view yet yields null here, and the activity is not tried as a
            // fallback.
            snackbar = makeSnackBar(fragment.getView(), message);
        } else if (activity != null) {
            snackbar = makeSnackBar(activity, message);
        }

        if (snackbar != null) {
            snackbar.show();
        }
    }


}
