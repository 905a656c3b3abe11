/* Stand-in for the new-architecture React Native fork's generated interface of MRNTouchInterceptorView (not served). */
package com.facebook.newarch.react.viewmanagers;

import android.view.View;

public interface N<T extends View> {
    void setEnableIntercept(T view, boolean value);
}
