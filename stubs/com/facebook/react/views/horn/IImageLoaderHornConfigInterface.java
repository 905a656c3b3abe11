/* Stand-in for the React Native fork's image-loader switches (not served). */
package com.facebook.react.views.horn;

public interface IImageLoaderHornConfigInterface {
    boolean enableSetVenusImageQuality();
}
