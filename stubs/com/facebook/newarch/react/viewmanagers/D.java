/* Stand-in for the new-architecture React Native fork's generated interface of MRNPageView (not served): its props and its appear / disappear calls. */
package com.facebook.newarch.react.viewmanagers;

import android.view.View;

public interface D<T extends View> {
    void setInterceptInnerContainerCloseEvent(T view, boolean value);

    void setIsEventBubbling(T view, boolean value);

    void setIsForceHeight(T view, boolean value);

    void setPageUrl(T view, String value);

    void didAppear(T view);

    void didDisappear(T view);
}
