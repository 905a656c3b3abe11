/*
 * Holds two untyped objects and serves either as a share-complete callback or as a React
 * UI-thread-created callback; the method invoked decides which casts apply.
 */
package com.meituan.android.mrn.preload;

import com.facebook.react.ReactInstanceManager;
import com.sankuai.android.share.action.ShareAction;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.util.ShareUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 回调包装类
 * 同时实现两种回调：
 * 1. ReactInstanceUIThreadCreateFinishedEvent
 * 2. ShareCompleteCallback
 */
public final class PreloadCompletionCallback implements ReactInstanceManager.ReactInstanceUIThreadCreateFinishedEvent, ShareUtils.ShareCompleteCallback{


    /**
     * Must be a ShareAction for onComplete or an AtomicBoolean for the UI-thread event; a mismatch
     * throws ClassCastException when that method runs.
     */
    public final Object first;

    /**
     * The matching ShareBaseBean or CountDownLatch.
     */
    public final Object second;

    public PreloadCompletionCallback(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onComplete() {
        ShareAction.handleShareComplete((ShareAction) this.first, (ShareBaseBean) this.second);
    }

    @Override
    public final void onReactInstanceUIThreadCreateFinishedEvent( boolean isCreated) {
        MRNEngineSegmentPreloadTask.signalUiThreadCreated((AtomicBoolean) this.first ,(CountDownLatch) this.second , isCreated);
    }

}
