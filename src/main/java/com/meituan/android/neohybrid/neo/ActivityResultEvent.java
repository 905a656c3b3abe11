/*
 * Packs the three values of an activity result so PluginManager can pass them through its shared
 * dispatch loop to each plugin's onActivityResult.
 */
package com.meituan.android.neohybrid.neo;

import android.content.Intent;

public final class ActivityResultEvent implements PluginManager.NeoEvent {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final void apply(NeoComponent component) {
        component.onActivityResult(requestCode, resultCode, data);
    }
}
