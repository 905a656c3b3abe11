/*
 * Stand-in for the new-architecture React Native fork (not served): an image source of a text
 * input's image span. A uri without a scheme names a drawable of the app (a local resource, as
 * "res:/<id>"); its size is in the caller's units.
 */
package com.facebook.newarch.react.views.imagehelper;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

public class ImageSource2 {
    private final Context mContext;
    private String mName = "";
    @Nullable
    private Uri mUri;
    private int mResId;
    private boolean mLocalResource;
    private int mPlaceholderResId;
    private int mErrorResId;
    private double mWidth;
    private double mHeight;

    public ImageSource2(Context context) {
        mContext = context;
    }

    public void setUri(String source) {
        mName = source == null ? "" : source;
        Uri uri = source == null ? null : Uri.parse(source);
        mLocalResource = uri != null && uri.getScheme() == null;
        if (mLocalResource) {
            mResId = mContext.getResources().getIdentifier(
                    source.toLowerCase().replace("-", "_"), "drawable", mContext.getPackageName());
            uri = Uri.parse("res:/" + mResId);
        }
        mUri = uri;
    }

    @Nullable
    public Uri getUri() {
        return mUri;
    }

    @Nullable
    public String getUriString() {
        return mUri == null ? null : mUri.toString();
    }

    public String getName() {
        return mName;
    }

    public boolean isLocalResource() {
        return mLocalResource;
    }

    public boolean hasResId() {
        return mResId != 0;
    }

    public int getResId() {
        return mResId;
    }

    public int getPlaceholderResId() {
        return mPlaceholderResId;
    }

    public void setPlaceholderResId(int placeholderResId) {
        mPlaceholderResId = placeholderResId;
    }

    public int getErrorResId() {
        return mErrorResId;
    }

    public void setErrorResId(int errorResId) {
        mErrorResId = errorResId;
    }

    public double getWidth() {
        return mWidth;
    }

    public void setWidth(double width) {
        mWidth = width;
    }

    public double getHeight() {
        return mHeight;
    }

    public void setHeight(double height) {
        mHeight = height;
    }
}
