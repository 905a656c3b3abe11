/*
 * Adapts an EntryLoadCallback result into a CacheLoadCallback and moves each result onto the main
 * thread through ThreadUtils. An error with code 17903 is replaced by the error given at
 * construction; any other error is logged with its describe text and passed on. A success is
 * accepted only when the item is a CachedBundle; any other item type becomes
 * CacheException(17806).
 */
package com.sankuai.waimai.mach.manager_new;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.manager.MachManager.CacheLoadCallback;
import com.sankuai.waimai.mach.manager.cache.CacheException;
import com.sankuai.waimai.mach.manager.cache.CacheItem;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;
import com.sankuai.waimai.machpro.bundle.MachBundle;
import com.sankuai.waimai.machpro.util.MPUtils;
import com.sankuai.waimai.machpro.util.MachProLogUtils;
import com.sankuai.waimai.machpro.util.ThreadUtils;

import java.util.Objects;

final class BundleLoadCallback implements com.sankuai.waimai.mach.manager.MachManager.EntryLoadCallback {
    final MachBundle bundle;
    final CacheLoadCallback callback;
    final String bundleId;
    final String bundleName;
    final CacheException error;

    public final void onError(@NonNull CacheException exception) {
        final CacheException cacheException = exception;
        ThreadUtils.runOnMainThread(new Runnable() {
            public final void run() {
                if (callback != null) {
                    // For example, an incoming code of 17903 sends the stored error field to the
                    // callback, while any other code forwards the incoming exception itself.
                    if (exception.getCode() == 17903) {
                        callback.onError(error);
                    } else {
                        MachProLogUtils.logSdkError("内置bundle加载失败！！！" + bundleName + exception.describe());
                        callback.onError(cacheException);
                    }
                }
            }
        });
    }

    public final void onLoaded(@NonNull final CacheItem cacheItem) {
        ThreadUtils.runOnMainThreadWithPriority(new Runnable() {
            public final void run() {
                CacheItem cacheItem2 = cacheItem;
                if (cacheItem2 instanceof CachedBundle) {
                    // The item is marked loaded before the null callback check, so it is marked
                    // even when nobody is listening.
                    cacheItem2.markLoaded(true);
                    CachedBundle cachedBundle = (CachedBundle) cacheItem;
                    // requireNonNull throws NullPointerException inside the runnable if
                    // bundle.data is null, so the callback is never reached in that case.
                    Objects.requireNonNull(BundleLoadCallback.this.bundle.data);
                    Objects.requireNonNull(cachedBundle);
                    if (callback != null) {
                        MachProLogUtils.logSdkError("内置bundle加载成功～～" + bundleId);
                        Objects.requireNonNull(bundle);
                        // TextUtils.isEmpty(null) is true, so this block is skipped and control
                        // goes straight to onLoaded with the cast item.
                        if (!TextUtils.isEmpty(null)) {
                            Objects.requireNonNull(bundle);
                            if (MPUtils.compareVersion(null, cacheItem.getId()) == 1) {
                                callback.onError(new CacheException(17806));
                                return;
                            }
                        }
                        callback.onLoaded((CachedBundle) cacheItem);
                    }
                } else {
                    // Reached for any CacheItem that is not a CachedBundle, including when the
                    // callback is null.
                    MachProLogUtils.logSdkError("加载内置bundle异常！！！" + bundleName);
                    if (callback != null) {
                        callback.onError(new CacheException(17806));
                    }
                }
            }
        }, true);
    }

    /**
     * error is the substitute delivered in place of any incoming exception with code 17903.
     */
    BundleLoadCallback(
            MachBundle bundle,
            CacheLoadCallback callback,
            String bundleId,
            String bundleName,
            CacheException error
    ) {
        this.bundle = bundle;
        this.callback = callback;
        this.bundleId = bundleId;
        this.bundleName = bundleName;
        this.error = error;
    }
}
