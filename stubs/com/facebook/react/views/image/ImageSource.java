/* Stand-in for React Native (not served): an image source: a URI, or a drawable resource by name. */
package com.facebook.react.views.image;

import android.content.Context;
import android.net.Uri;

public class ImageSource {
    private Uri mUri;
    private final String mSource;
    private final double mSize;
    private final double mWidth;
    private final double mHeight;
    private boolean isResource;

    public ImageSource(Context context, String source, double width, double height) {
        mSource = source;
        mSize = width * height;
        mWidth = width;
        mHeight = height;
        mUri = computeUri(context);
    }

    public ImageSource(Context context, String source) {
        this(context, source, 0.0d, 0.0d);
    }

    public String getSource() {
        return mSource;
    }

    public Uri getUri() {
        return mUri;
    }

    /** The source as given (the fork's name for getSource). */
    public String getOriginalSource() {
        return mSource;
    }

    public double getWidth() {
        return mWidth;
    }

    public double getHeight() {
        return mHeight;
    }

    public double getSize() {
        return mSize;
    }

    public boolean isResource() {
        return isResource;
    }

    private Uri computeUri(Context context) {
        Uri uri = Uri.parse(mSource);
        if (uri.getScheme() != null) {
            return uri;
        }
        isResource = true;
        int id = context.getResources().getIdentifier(mSource.toLowerCase().replace("-", "_"), "drawable", context.getPackageName());
        return new Uri.Builder().scheme("res").path(String.valueOf(id)).build();
    }
}
