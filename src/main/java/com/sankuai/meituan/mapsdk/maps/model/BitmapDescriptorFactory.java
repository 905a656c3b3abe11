/*
 * Builds BitmapDescriptor objects from a bitmap, from a raw resource read through the context that
 * MapCoreContextProvider holds, or from a resource of a given context. Unnamed descriptors get the
 * id "meituanmapsdk_" plus a process-wide counter. A missing bitmap, context or resource, or a
 * caught exception, yields null.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.sankuai.meituan.mapsdk.MapSdkResources;
import com.sankuai.meituan.mapsdk.mapcore.MapCoreContextProvider;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

public final class BitmapDescriptorFactory {

    /**
     * Shared by all threads; addAndGet gives each call a distinct value, starting at 1.
     */
    private static final AtomicLong idCounter = new AtomicLong(0);

    public static BitmapDescriptor createDescriptor(@Nullable Bitmap bitmap) {
        // The counter advances before the null check, so a null bitmap still uses up an id. After
        // ids _1 and _2, a call with a null bitmap takes 3, and the next success is _4.
        String id = "meituanmapsdk_" + idCounter.addAndGet(1);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDescriptor(id, bitmap);
    }

    public static BitmapDescriptor createNamedDescriptor(String str, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDescriptor(str, bitmap);
    }

    public static BitmapDescriptor createDefaultMarker() {
        return decodeRawResource(MapSdkResources.marker_default);
    }

    public static BitmapDescriptor decodeRawResource(int i) {
        try {
            Context context = MapCoreContextProvider.getContext();
            if (context == null) {
                return null;
            }
            // try-with-resources closes the raw stream whether decoding succeeds or throws.
            // decodeStream returns null for data it cannot decode, and createDescriptor turns that
            // into null.
            try (InputStream in = context.getResources().openRawResource(i)) {
                return createDescriptor(BitmapFactory.decodeStream(in));
            }
        } catch (Exception e) {
            // Any exception, such as an unknown resource id, becomes null.
            return null;
        }
    }

    public static BitmapDescriptor decodeResource(Context context, int i) {
        if (context == null) {
            return null;
        }
        try {
            return createDescriptor(BitmapFactory.decodeResource(context.getResources(), i));
        } catch (Exception e) {
            return null;
        }
    }
}
