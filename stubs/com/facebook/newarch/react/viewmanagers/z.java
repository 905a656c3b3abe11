/* Stand-in for the new-architecture React Native fork's generated interface of MRNMovableArea (not served). */
package com.facebook.newarch.react.viewmanagers;

import android.view.View;

public interface z<T extends View> {
    void setScaleArea(T view, boolean value);
}
