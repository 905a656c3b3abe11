/*
 * Turns a dialog's dismiss callback into a call to ReactModalHostManager.handleDismiss, together
 * with the event dispatcher, themed context and host manager that were captured at construction.
 */
package com.facebook.newarch.react.views.modal;

import android.content.DialogInterface;

import com.facebook.newarch.react.uimanager.ThemedReactContext;
import com.facebook.newarch.react.uimanager.events.EventDispatcher;

public final class ModalDismissListener implements JarvisInternals.JarvisInstanceHolder {
    public final EventDispatcher eventDispatcher;

    public final ThemedReactContext reactContext;

    public final JarvisInternals hostManager;

    public ModalDismissListener(EventDispatcher eventDispatcher, ThemedReactContext reactContext, JarvisInternals hostManager) {
        this.eventDispatcher = eventDispatcher;
        this.reactContext = reactContext;
        this.hostManager = hostManager;
    }

    /**
     * The dialog is passed on unchanged, and this listener does no handling of its own.
     */
    public final void onDismiss(DialogInterface dialogInterface) {
        ReactModalHostManager.handleDismiss(this.eventDispatcher, this.reactContext, this.hostManager, dialogInterface);
    }
}
