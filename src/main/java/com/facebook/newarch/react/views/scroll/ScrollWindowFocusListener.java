/*
 * Passes window focus changes from a ViewTreeObserver to ScrollFocusHandler.handleWindowFocus with
 * the handler given at construction. The hasFocus flag is not passed on.
 */
package com.facebook.newarch.react.views.scroll;

import android.view.ViewTreeObserver;

public final class ScrollWindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {

    public final ScrollFocusHandler focusHandler;

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        ScrollFocusHandler.handleWindowFocus(focusHandler);
    }

    public ScrollWindowFocusListener(ScrollFocusHandler focusHandler) {
        this.focusHandler = focusHandler;
    }
}
