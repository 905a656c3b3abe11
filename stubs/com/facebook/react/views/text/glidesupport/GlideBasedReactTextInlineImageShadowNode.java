/* Stand-in for the React Native fork (not served): the shadow node of an inline image in text (RCTTextInlineImage). */
package com.facebook.react.views.text.glidesupport;

import android.net.Uri;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ReactShadowNodeImpl;
import com.facebook.react.uimanager.annotations.ReactProp;

public class GlideBasedReactTextInlineImageShadowNode extends ReactShadowNodeImpl {
    private Uri mUri;
    private float mWidth = Float.NaN;
    private float mHeight = Float.NaN;

    @ReactProp(name = "src")
    public void setSource(ReadableArray sources) {
        ReadableMap source = sources == null || sources.size() == 0 ? null : sources.getMap(0);
        String uri = source == null || !source.hasKey("uri") ? null : source.getString("uri");
        mUri = uri == null ? null : Uri.parse(uri);
        if (source != null && source.hasKey("width")) {
            mWidth = PixelUtil.toPixelFromDIP((float) source.getDouble("width"));
        }
        if (source != null && source.hasKey("height")) {
            mHeight = PixelUtil.toPixelFromDIP((float) source.getDouble("height"));
        }
        markUpdated();
    }

    public Uri getUri() {
        return mUri;
    }

    @Override
    public boolean isVirtual() {
        return true;
    }

    public GlideBasedReactTextInlineImageSpan buildInlineImageSpan() {
        return new GlideBasedReactTextInlineImageSpan(mUri, Float.isNaN(mWidth) ? 0 : Math.round(mWidth),
                Float.isNaN(mHeight) ? 0 : Math.round(mHeight));
    }
}
