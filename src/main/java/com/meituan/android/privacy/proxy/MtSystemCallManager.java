package com.meituan.android.privacy.proxy;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;

/**
 * Runs a platform call for a business id only when every listed privacy permission is allowed for
 * it. A cacheable call keeps its result in MtSystemCallCache for CACHE_SECONDS, so repeated reads
 * of the same value do not reach the platform again.
 */
public class MtSystemCallManager {

    public static final long CACHE_SECONDS = 30;

    public interface SystemCall<T> {
        T call();
    }

    /**
     * Not cacheable: the call runs every time it is allowed.
     */
    @Nullable
    public <T> T getSystemCallResult(@NonNull String apiKey, String bid, String[] permissions, @NonNull SystemCall<T> call) {
        return getSystemCallResult(apiKey, bid, permissions, call, false);
    }

    /**
     * Returns null when a permission is refused (the platform is not called), else the call's
     * result, from the cache when cacheable and still fresh.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getSystemCallResult(@NonNull String apiKey, String bid, String[] permissions, @NonNull SystemCall<T> call, boolean cacheable) {
        if (!isAllowed(bid, permissions)) {
            return null;
        }
        MtSystemCallCache cache = MtSystemCallCache.getInstance();
        if (cacheable && !cache.checkExpired(apiKey, CACHE_SECONDS)) {
            return (T) cache.getCachedCallResult(apiKey);
        }
        T result = call.call();
        if (cacheable) {
            cache.updateCache(apiKey, result);
        }
        return result;
    }

    /**
     * True when the guard gives a positive code for each permission under bid.
     */
    public boolean isAllowed(String bid, String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        IPermissionGuard guard = Privacy.createPermissionGuard();
        if (guard == null) {
            return false;
        }
        Context context = PermissionGuard.Instance.guard.getContext(null);
        for (String permission : permissions) {
            if (guard.checkPermission(context, permission, bid, true) <= 0) {
                return false;
            }
        }
        return true;
    }
}
