/*
 * Backs a modal node with a ModalHostView. Child views are added to and removed from the dialog's
 * root view group instead of the host view itself.
 */
package com.facebook.newarch.react.fabric.selfrender.ui.modal;

import android.content.Context;
import android.view.View;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.fabric.selfrender.ui.ContainerUI;
import com.facebook.newarch.react.uimanager.UIElementManager;
import com.facebook.newarch.react.uimanager.UIReactContext;
import com.facebook.newarch.react.views.modal.ModalHostView;

public final class ModalUI extends ContainerUI {

	public ModalUI(ReactContext reactContext, int sign, String rootTag, UIElementManager manager) {
		super(reactContext, sign, rootTag, manager);
	}

	@Override
	protected View createView(Context context) {
		return new ModalHostView((UIReactContext) context);
	}

	@Override
	public void initialize() {
		super.initialize();
		// Binds this node as the dialog root group's draw-child hook, but only after
		// super.initialize has created mView.
		if(mView != null) {
			((ModalHostView) mView).getDialogRootViewGroup().bindDrawChildHook(this);
		}
	}

	/**
	 * Adds and removes do nothing while mView is null, so children reach the dialog root group
	 * only once the view exists.
	 */
	@Override
	protected void addView(View child, int index) {
		if(mView != null) {
			((ModalHostView) mView).getDialogRootViewGroup().addView(child, index);
		}
	}

	@Override
	protected void removeView(View child) {
		if(mView != null) {
			((ModalHostView) mView).getDialogRootViewGroup().removeView(child);
		}
	}
}
