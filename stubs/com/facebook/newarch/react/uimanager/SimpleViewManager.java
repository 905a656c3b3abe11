/* Stand-in for the new-architecture React Native fork (not served): a view manager of views without child views. */
package com.facebook.newarch.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
}
