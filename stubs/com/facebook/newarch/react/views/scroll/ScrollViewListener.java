/* Stand-in for the new-architecture React Native fork (not served): hears the scroll positions of a scroll view. */
package com.facebook.newarch.react.views.scroll;

import android.view.ViewGroup;

public interface ScrollViewListener {
    void onScroll(ViewGroup scrollView, int scrollX, int scrollY);
}
