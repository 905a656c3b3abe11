/*
 * Passes each preload result from the loader to MSCAdaptorPreload's static handlers, together with
 * the meta info this callback was built with.
 */
package com.meituan.android.mercury.msc.adaptor.core;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.met.mercury.load.core.DDResource;

/**
 * 接收资源预加载结果的回调
 */
final class PreloadResultCallback implements DDLoadCallback {
    /**
     * Identifies which app's preload the result belongs to.
     */
    final MSCAppMetaInfo metaInfo;

    PreloadResultCallback(MSCAppMetaInfo metaInfo) {
        this.metaInfo = metaInfo;
    }

    @Override
    public final void onSuccess(@Nullable DDResource resource) {
        MSCAdaptorPreload.onPreloadSuccess(metaInfo, resource);
    }

    @Override
    public final void onFail(Exception exception) {
        MSCAdaptorPreload.onPreloadFail(metaInfo, exception);
    }
}
