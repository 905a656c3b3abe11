/*
 * Provides one shared ShareCompleteCallback, reachable only through INSTANCE because the
 * constructor is private, whose onComplete has no visible effect.
 */
package com.sankuai.android.share.util;

public final class EmptyCompleteListener implements ShareFeatureHelper.ShareCompleteCallback {
    public static final EmptyCompleteListener INSTANCE = new EmptyCompleteListener();

    private EmptyCompleteListener() {
    }

    @Override // com.sankuai.android.share.util.ShareFeatureHelper.ShareCompleteCallback
    public final void onComplete() {
        int i = ShareConstants.DEFAULT_VALUE;
    }
}
