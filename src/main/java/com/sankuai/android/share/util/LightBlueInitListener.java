/*
 * Captures the owning ShareFeatureHelper, a Context and an ILightBlue at construction. When
 * initialization reports complete, it passes all three to the static
 * ShareFeatureHelper.onLightBlueInitComplete, so that method runs only after this completion
 * callback.
 */
package com.sankuai.android.share.util;

import android.content.Context;

import com.meituan.android.common.aidata.lightblue.IAIDataInitCompleteListener;
import com.meituan.android.common.aidata.lightblue.ILightBlue;

public final class LightBlueInitListener implements IAIDataInitCompleteListener {
    public final Context context;
    public final ILightBlue lightBlue;
    public final ShareFeatureHelper owner;

    public LightBlueInitListener(ShareFeatureHelper owner, Context context, ILightBlue iLightBlue) {
        this.owner = owner;
        this.context = context;
        this.lightBlue = iLightBlue;
    }

    @Override // com.meituan.android.common.aidata.lightblue.IAIDataInitCompleteListener
    public final void onComplete() {
        ShareFeatureHelper.onLightBlueInitComplete(this.owner, this.context, this.lightBlue);
    }
}
