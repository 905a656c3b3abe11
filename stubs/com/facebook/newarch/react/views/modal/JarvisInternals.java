/* Stand-in for the new-architecture React Native fork (not served): its modal host manager under the shrunk name; JarvisInstanceHolder is told when a modal's dialog is dismissed. */
package com.facebook.newarch.react.views.modal;

import android.content.DialogInterface;

public class JarvisInternals {
    public interface JarvisInstanceHolder extends DialogInterface.OnDismissListener {
    }
}
