/*
 * Installs this class once as the image loader's Horn config delegate, and answers the loader's
 * questions from ImageConfig.
 */
package com.meituan.android.mrn.config;

import com.facebook.react.views.horn.IImageLoaderHornConfigInterface;
import com.facebook.react.views.horn.ImageLoaderHornDelegate;

public class MRNImageLoaderHornConfigDelegate implements IImageLoaderHornConfigInterface {

    /**
     * Volatile so the unlocked first check sees a completed install made by another thread.
     */
    private static volatile boolean sIsInitialized = false;

    public static void init() {
        if (sIsInitialized) {
            return;
        }

        synchronized (MRNImageLoaderHornConfigDelegate.class) {
            // Checked again under the lock so that two racing callers install only one delegate.
            if (sIsInitialized) {
                return;
            }

            ImageLoaderHornDelegate.setImageLoaderHornDelegate(new MRNImageLoaderHornConfigDelegate());
            sIsInitialized = true;
        }
    }

    @Override
    public boolean enableSetVenusImageQuality() {
        // Read on each call, so later changes in ImageConfig take effect without reinstalling the
        // delegate.
        return ImageConfig.getInstance().isEnableSetVenusImageQuality();
    }
}
