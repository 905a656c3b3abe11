package com.meituan.android.cashier.common;

import android.net.Uri;

/**
 * Edits the query of a cashier launch URI.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /** The URI with the parameter's values replaced by the one value. */
    public static Uri replaceQueryParameter(Uri uri, String name, String value) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String key : uri.getQueryParameterNames()) {
            if (key.equals(name)) {
                builder.appendQueryParameter(key, value);
            } else {
                for (String v : uri.getQueryParameters(key)) {
                    builder.appendQueryParameter(key, v);
                }
            }
        }
        return builder.build();
    }

    /** The URI with merchant_no added; a null URI stays null. */
    public static Uri appendMerchantNo(Uri uri, String merchantNo) {
        return uri == null ? null : uri.buildUpon().appendQueryParameter("merchant_no", merchantNo).build();
    }
}
