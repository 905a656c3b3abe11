/*
 * Stand-in for the React Native fork's image helper (not served): an image request for an image inside an
 * installed bundle (the Uri's path names the file), through the app's Picasso (its shrunk names p / B).
 */
package com.facebook.react;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;

import java.io.File;

public final class DrawableHelper {
    private DrawableHelper() {
    }

    public static RequestCreator getRequestFromDioFile(Context context, Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        File file = new File(uri.getPath());
        return file.isFile() ? Picasso.with(context).load(Uri.fromFile(file)) : null;
    }
}
