/*
 * Clears Picasso's in-memory image cache, using the application context of the given context.
 */
package com.facebook.react.modules.image;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class ImageLoaderHelper {
    public static void clearMemory(Context cx) {
        Picasso.with(cx.getApplicationContext()).clearMemoryCache();
    }
}
