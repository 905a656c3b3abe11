package com.meituan.android.pay.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a channel's pay page from the scheme or url the channel answered: in this app
 * (startPay), in whichever app handles the scheme (startSchemePay), or for a result.
 */
public final class PayJumpUtils {

    private PayJumpUtils() {
    }

    private static Intent viewIntent(String scheme) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
    }

    /** A page of this app, such as a meituanpayment:// uri. */
    public static void startPay(Activity activity, String scheme) {
        if (activity == null || TextUtils.isEmpty(scheme)) {
            return;
        }
        Intent intent = viewIntent(scheme);
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
    }

    public static void startSchemePay(Activity activity, String scheme) {
        if (activity == null || TextUtils.isEmpty(scheme)) {
            return;
        }
        try {
            activity.startActivity(viewIntent(scheme));
        } catch (ActivityNotFoundException e) {
            // no installed app handles this scheme
        }
    }

    /** The page answers to requestCode; callBack travels with it as the "callback" extra. */
    public static void startPayForResult(Activity activity, String scheme, String callBack, int requestCode) {
        if (activity == null || TextUtils.isEmpty(scheme)) {
            return;
        }
        Intent intent = viewIntent(scheme);
        intent.putExtra("callback", callBack);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // no installed app handles this scheme
        }
    }
}
