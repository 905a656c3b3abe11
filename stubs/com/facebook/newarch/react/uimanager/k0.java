/* Stand-in for the new-architecture React Native fork (not served): ViewManagerDelegate under its shrunk name. */
package com.facebook.newarch.react.uimanager;

import android.view.View;

public interface k0<T extends View> extends ViewManagerDelegate<T> {
}
