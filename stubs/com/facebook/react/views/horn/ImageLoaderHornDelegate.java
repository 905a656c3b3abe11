/* Stand-in for the React Native fork's image-loader switch registry (not served). */
package com.facebook.react.views.horn;

public final class ImageLoaderHornDelegate {
    private static volatile IImageLoaderHornConfigInterface sDelegate;

    private ImageLoaderHornDelegate() {
    }

    public static void setImageLoaderHornDelegate(IImageLoaderHornConfigInterface delegate) {
        sDelegate = delegate;
    }

    public static IImageLoaderHornConfigInterface getImageLoaderHornDelegate() {
        return sDelegate;
    }
}
