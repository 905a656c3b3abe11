/* Stand-in for the new-architecture React Native fork (not served): the image request of a local source: an app drawable ("res:/<id>") or a file / content uri. */
package com.facebook.newarch.react.views.imagehelper;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;

public class LocalImageRequestHelper {
    public static RequestCreator createRequest(Context context, Uri uri) {
        if (uri != null && "res".equals(uri.getScheme())) {
            try {
                return Picasso.with(context).load(Integer.parseInt(uri.getPath().replace("/", "")));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return Picasso.with(context).load(uri);
    }
}
