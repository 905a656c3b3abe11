/*
 * Backs a vertical scroll node with a ScrollHostView. Scroll offsets come from that view, and
 * redraws are forwarded to its first child.
 */
package com.facebook.newarch.react.fabric.selfrender.ui.scroll;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.facebook.newarch.react.fabric.selfrender.ui.ContainerUI;
import com.facebook.newarch.react.fabric.selfrender.ui.SRBaseUI;
import com.facebook.newarch.react.uimanager.UIElementManager;
import com.facebook.newarch.react.uimanager.UIReactContext;
import com.facebook.newarch.react.views.scroll.ScrollHostView;

public final class ScrollUI extends ContainerUI {

	public ScrollUI(UIReactContext reactContext, int sign, String rootTag) {
		super(reactContext, sign, rootTag);
	}

	/**
	 * The two-argument factory builds the real view, and the one-argument form returns null.
	 */
	@Override
	protected View createView(Context context, UIElementManager manager) {
		return new ScrollHostView(context);
	}

	@Override
	protected View createView(Context context) {
		return null;
	}

	@Override
	public int getScrollX() {
		return ((ScrollHostView) mView).getScrollX();
	}

	@Override
	public int getScrollY() {
		return ((ScrollHostView) mView).getScrollY();
	}

	@Override
	public Rect getBoundRectForOverflow() {
		// Overflow bounds are the clip bounds inherited from the base class.
		return super.getClipBounds();
	}

	@Override
	public void invalidate() {
		// Redraws only the first child, and only when one exists. Otherwise the call has no
		// effect.
		if(((ScrollHostView) mView).getChildCount() > 0) {
			getChildAt(0).invalidate();
		}
	}

	@Override
	public View getRealParentView() {
		// Exposes the host view as the parent that real child views attach to.
		return (ScrollHostView) getView();
	}

	@Override
	public void removeChild(SRBaseUI component) {
		// Removing a child requests a layout so the scroll content is measured again.
		super.removeChild(component);
		requestLayout();
	}

}
