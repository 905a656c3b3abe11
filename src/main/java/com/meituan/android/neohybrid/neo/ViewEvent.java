/*
 * Carries the content view so dispatch can call each plugin's onViewReady with it.
 */
package com.meituan.android.neohybrid.neo;

import android.view.View;

public final class ViewEvent implements PluginManager.NeoEvent {
    public final View view;

    public ViewEvent(View view) {
        this.view = view;
    }

    @Override
    public final void apply(NeoComponent component) {
        component.onViewReady(view);
    }
}
