/* Stand-in for the new-architecture React Native fork's generated interface of CustomWebView (not served). */
package com.facebook.newarch.react.viewmanagers;

import android.view.View;

public interface l<T extends View> {
    void setSourceURL(T view, String value);

    void reload(T view);
}
