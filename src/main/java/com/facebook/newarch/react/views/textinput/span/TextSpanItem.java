/*
 * Parses a span description map into a text item with an optional image source. parseSpanItem
 * reads the type and text, and only for type "image" passes the nested imageSource map to
 * parseImageSource. parseImageSource builds the source and starts a Picasso preload. Both methods
 * return null instead of throwing.
 */
package com.facebook.newarch.react.views.textinput.span;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.newarch.react.bridge.ReadableMap;
import com.facebook.newarch.react.views.imagehelper.ImageSource2;
import com.squareup.picasso.Picasso;

public final class TextSpanItem {
    private final ImageSource2 imageSource;
    private final String text;

    public TextSpanItem(String text, ImageSource2 imageSource) {
        this.text = text;
        this.imageSource = imageSource;
    }

    /**
     * Returns null for a null context, a missing or empty uri, or any thrown error, including one
     * caused by a null map. A missing width or height falls back to i, so i 20 with width 30 gives
     * 30 by 20. The preload uses the application context and sizes truncated to int.
     */
    static ImageSource2 parseImageSource(Context context, ReadableMap readableMap, int i) {
        String string;
        if (context != null) {
            try {
                if (readableMap.hasKey("uri")) {
                    string = readableMap.getString("uri");
                } else {
                    string = null;
                }
                if (TextUtils.isEmpty(string)) {
                    return null;
                }
                ImageSource2 imageSource2 = new ImageSource2(context);
                imageSource2.setUri(string);
                if (readableMap.hasKey("width")) {
                    imageSource2.setWidth(readableMap.getDouble("width"));
                } else {
                    imageSource2.setWidth(i);
                }
                if (readableMap.hasKey("height")) {
                    imageSource2.setHeight(readableMap.getDouble("height"));
                } else {
                    imageSource2.setHeight(i);
                }
                Picasso.with(context.getApplicationContext()).load(imageSource2.getUri()).preload((int) imageSource2.getWidth(), (int) imageSource2.getHeight());
                return imageSource2;
            } catch (Throwable unused) {
                return null;
            }
        }
        return null;
    }

    /**
     * A null context or map, a missing or empty type, or any thrown error gives null. Missing text
     * becomes "". Any other type, or an image item with no imageSource map or an unparsable one,
     * gives an item with a null image. i is passed on only as the default image size.
     */
    public static TextSpanItem parseSpanItem(Context context, ReadableMap readableMap, int i) {
        ImageSource2 spanImage;
        String string;
        String string2;
        if (context != null && readableMap != null) {
            try {
                if (readableMap.hasKey("type")) {
                    string = readableMap.getString("type");
                } else {
                    string = null;
                }
                if (TextUtils.isEmpty(string)) {
                    return null;
                }
                if (readableMap.hasKey("text")) {
                    string2 = readableMap.getString("text");
                } else {
                    string2 = "";
                }
                if (!"image".equals(string) || !readableMap.hasKey("imageSource")) {
                    spanImage = null;
                } else {
                    ReadableMap map = readableMap.getMap("imageSource");
                    if (map == null) {
                        spanImage = null;
                    } else {
                        spanImage = parseImageSource(context, map, i);
                    }
                }
                return new TextSpanItem(string2, spanImage);
            } catch (Throwable unused) {
                return null;
            }
        }
        return null;
    }

    public final ImageSource2 getImageSource() {
        return this.imageSource;
    }

    public final String getText() {
        return this.text;
    }
}
