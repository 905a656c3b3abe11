/*
 * The constructor fixes scheme, authority, path, action and category, putParam adds query
 * parameters, and buildIntent attaches the resulting URI as the intent's data.
 */
package com.meituan.android.base.util;

import android.content.Intent;
import android.net.Uri;

/**
 * imeituan protocol builder: builds a VIEW intent for imeituan://host/path?key=value
 */
public final class ImeituanIntentBuilder {

    private Intent intent;

    private Uri.Builder uriBuilder;

    public ImeituanIntentBuilder(String token) {
        uriBuilder = new Uri.Builder();
        uriBuilder.scheme("imeituan");
        uriBuilder.authority("www.shop.example");
        // The token is appended as an already-encoded path, so "bike/scan" becomes two path
        // segments and the slash is not escaped.
        uriBuilder.appendEncodedPath(token);
        intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction(Intent.ACTION_VIEW);
    }

    public final ImeituanIntentBuilder putParam(String key, Object value) {
        // Values pass through String.valueOf, so a null value becomes the text "null"; a repeated
        // key is appended again, not replaced.
        uriBuilder.appendQueryParameter(key, String.valueOf(value));
        return this;
    }

    public final Intent buildIntent() {
        // Each call builds the URI from the current parameters and sets it on the same Intent
        // instance, which is returned.
        return intent.setData(uriBuilder.build());
    }

    @Override
    public final String toString() {
        return uriBuilder.toString();
    }

}
