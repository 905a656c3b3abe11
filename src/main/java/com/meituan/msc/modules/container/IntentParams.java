/*
 * Wraps a launch Intent and reads its "appId" and "mscMinBuildId" extras through IntentUtils.
 */
package com.meituan.msc.modules.container;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;

public final class IntentParams {
    private Intent intent;
    private String appId;
    private String minBuildId;

    public IntentParams(Intent mIntent) {
        this.intent = mIntent;
        // The min build id is read once, at construction, and only while the enableURLMinBuildId
        // flag is on; otherwise getMinBuildId returns null.
        if (MSCHornRollbackConfig.get().enableURLMinBuildId) {
            this.minBuildId = IntentUtils.getStringExtra(mIntent, "mscMinBuildId");
        }
    }

    public final String getAppId() {
        // Caches the appId on first read; a missing extra yields null, which is not cached, so the
        // Intent is read again on the next call.
        if (this.appId == null) {
            this.appId = IntentUtils.getStringExtra(intent, "appId");
        }
        return this.appId;
    }

    @Nullable
    public final String getMinBuildId() {
        return this.minBuildId;
    }

}
