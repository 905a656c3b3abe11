/* Stand-in for the new-architecture React Native fork (not served): sends a modal's "topDismiss" event to JS when its dialog is dismissed (the dialog window's root id is the target tag). */
package com.facebook.newarch.react.views.modal;

import android.app.Dialog;
import android.content.DialogInterface;

import com.facebook.newarch.react.uimanager.ThemedReactContext;
import com.facebook.newarch.react.uimanager.UIManagerHelper;
import com.facebook.newarch.react.uimanager.events.Event;
import com.facebook.newarch.react.uimanager.events.EventDispatcher;

public class ReactModalHostManager {
    public static final class DismissEvent extends Event<DismissEvent> {
        DismissEvent(int surfaceId, int viewTag) {
            super(surfaceId, viewTag);
        }

        @Override
        public String getEventName() {
            return "topDismiss";
        }
    }

    public static void handleDismiss(EventDispatcher dispatcher, ThemedReactContext reactContext,
            JarvisInternals hostManager, DialogInterface dialog) {
        int tag = dialog instanceof Dialog && ((Dialog) dialog).getWindow() != null
                ? ((Dialog) dialog).getWindow().getDecorView().getId() : -1;
        dispatcher.dispatchEvent(new DismissEvent(UIManagerHelper.getSurfaceId(reactContext), tag));
    }
}
