/*
 * Subclasses implement onShareEvent. The final, empty two-argument share discards any results
 * passed to it.
 */
package com.sankuai.android.share.interfaces;

public abstract class SimpleShareCallback implements ShareCallback {

    public abstract void onShareEvent();

    @Override
    public final void share(ShareChannel shareType, ShareStatus shareStats) {

    }
}
