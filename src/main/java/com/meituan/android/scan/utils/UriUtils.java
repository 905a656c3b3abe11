/*
 * Helpers for scan results: reading the lch query parameter, checking a decoded code type against
 * an allowed list, and opening a URL inside the app.
 */
package com.meituan.android.scan.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.constraintlayout.core.g;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public final class UriUtils {

    /**
     * Returns "" for an empty URL or when parsing throws, for example on an opaque URI, and null
     * when the parameter is absent.
     */
    public static String getLchParam(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty("lch")) {
            return "";
        }
        Uri uri = Uri.parse(url);
        try {
            return uri.getQueryParameter("lch");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * With filtering off every type is allowed. With it on, a zero type or an empty list is
     * rejected. Otherwise the code from g.c selects which name must be listed, and any code other
     * than 5, 10 or 11 needs barCode.
     */
    public static boolean isScanTypeAllowed(boolean scanTypeEnable, ArrayList<String> scanTypes, int barcodeType) {
        if (!scanTypeEnable) {
            return true;

        } else if (barcodeType == 0 || scanTypes == null || scanTypes.size() == 0) {
            return false;

        } else {
            int codeType = g.c(barcodeType);
            switch (codeType) {

                case 5:
                    return scanTypes.contains("datamatrix");

                case 10:
                    return scanTypes.contains("pdf417");

                case 11:
                    return scanTypes.contains("qrCode");

                default:
                    return scanTypes.contains("barCode");

            }
        }
    }


    /**
     * 使用imeituan协议打开Url
     */
    public static void openUrl(FragmentActivity activity, String url) {
        if (!TextUtils.isEmpty(url) && activity != null) {
            Uri uri;
            // imeituan links open as they are; any other URL is decoded and wrapped as the url
            // parameter of the in-app web route.
            if (url.startsWith("imeituan://")) {
                uri = Uri.parse(url);
            } else {
                try {
                    String imeituanUrl = "imeituan://www.app.example/web";
                    uri = Uri.parse(imeituanUrl).buildUpon().appendQueryParameter("url", Uri.decode(url)).build();
                } catch (Exception e) {
                    uri = null;
                }
            }

            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // Limiting the intent to this app's package keeps the link inside the app; a failure
            // to start the activity is ignored.
            intent.setPackage(activity.getPackageName());

            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                // Do nothing
            }

        }
    }

}
