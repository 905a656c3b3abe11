package com.meituan.msi.lib.map.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.api.MsiMapContext;
import com.meituan.msi.util.file.FileUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads the images of map elements (icons, textures): a network URL, or a container path resolved
 * through the call's file provider.
 */
public class ImageUtil {
    /** Picasso holds targets weakly, so a pending load is kept here until it ends. */
    private static final Set<Target> PENDING = Collections.synchronizedSet(new HashSet<Target>());

    private final Context context;

    private ImageUtil(Context context) {
        this.context = context;
    }

    public static ImageUtil with(Context context) {
        return new ImageUtil(context);
    }

    /**
     * Loads path into target; a path that cannot be resolved fails at once. tag names the element
     * in the log.
     */
    public void loadImage(MsiMapContext mapContext, final String path, final String tag, final Target target) {
        MsiContext msiContext = mapContext == null ? null : mapContext.getMsiContext();
        RequestCreator requestCreator = null;
        if (context != null && (msiContext != null || android.webkit.URLUtil.isNetworkUrl(path))) {
            requestCreator = FileUtil.getPicassoRequestCreator(context, path, msiContext);
        }
        if (requestCreator == null) {
            LogUtil.loganI(tag + " image not found: " + path);
            target.onBitmapFailed(null);
            return;
        }
        Target holder = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                PENDING.remove(this);
                target.onBitmapLoaded(bitmap, from);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                PENDING.remove(this);
                LogUtil.loganI(tag + " image load failed: " + path);
                target.onBitmapFailed(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                target.onPrepareLoad(placeHolderDrawable);
            }
        };
        PENDING.add(holder);
        requestCreator.into(holder);
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
