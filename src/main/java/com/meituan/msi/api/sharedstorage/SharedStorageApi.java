/*
 * Exposes storage backed by SharedStorageUtil through get, set and remove calls, each under a sync
 * and an async name. Every call first passes checkKey, which reports a 400 error itself and stops
 * the call when the key is missing. The sync getter returns its response directly. The sync setter
 * and remover delegate to their async forms and answer through the context.
 */
package com.meituan.msi.api.sharedstorage;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.cipStorage.SharedStorageUtil;

/**
 * Storage shared by every container of the app (and by native code through MSI): a key's value
 * in a channel, kept on disk (level 0) or in the app's memory (level 1).
 */
public class SharedStorageApi implements IMsiApi {
    /**
     * General error numbers for an empty key and for a write that SharedStorageUtil rejects.
     */
    static final int ERROR_KEY_EMPTY = 29999;
    static final int ERROR_WRITE_FAILED = 20001;

    /**
     * The value of a key, as "data".
     */
    @MsiSupport
    public static class SharedStorageResponse {
        public String data;
    }

    /**
     * Rejects a null request and a null or empty key. A key made only of spaces still passes.
     */
    private static boolean checkKey(SharedStorageParam param, MsiContext context) {
        if (param == null || param.key == null || param.key.isEmpty()) {
            context.onError(400, "key is empty", MSIError.getGeneralError(ERROR_KEY_EMPTY));
            return false;
        }
        return true;
    }

    /**
     * A read passes key, channel and memory mode; level is only passed when writing.
     */
    private static SharedStorageResponse get(SharedStorageParam param) {
        SharedStorageResponse response = new SharedStorageResponse();
        response.data = SharedStorageUtil.getSharedStorage(param.key, param.channel, param.memoryMode);
        return response;
    }

    @MsiApiMethod(name = "getSharedStorageSync", request = SharedStorageParam.class, response = SharedStorageResponse.class)
    public SharedStorageResponse getSharedStorageSync(SharedStorageParam param, MsiContext context) {
        // On a bad key the return value is null, and checkKey has already sent the error.
        return checkKey(param, context) ? get(param) : null;
    }

    @MsiApiMethod(name = "getSharedStorage", request = SharedStorageParam.class, response = SharedStorageResponse.class)
    public void getSharedStorageAsync(SharedStorageParam param, MsiContext context) {
        if (checkKey(param, context)) {
            context.onSuccess(get(param));
        }
    }

    @MsiApiMethod(name = "setSharedStorageSync", request = SharedStorageParam.class)
    public void setSharedStorageSync(SharedStorageParam param, MsiContext context) {
        // Behaves exactly like the async form, so the result arrives through the context rather
        // than as a return value.
        setSharedStorageAsync(param, context);
    }

    @MsiApiMethod(name = "setSharedStorage", request = SharedStorageParam.class)
    public void setSharedStorageAsync(SharedStorageParam param, MsiContext context) {
        if (!checkKey(param, context)) {
            return;
        }
        // The write's boolean result decides between success and a 500 error.
        if (SharedStorageUtil.setSharedStorage(param.key, param.data, param.level, param.channel, param.memoryMode)) {
            context.onSuccess(null);
        } else {
            context.onError(500, "set shared storage failed", MSIError.getGeneralError(ERROR_WRITE_FAILED));
        }
    }

    @MsiApiMethod(name = "removeSharedStorageSync", request = SharedStorageParam.class)
    public void removeSharedStorageSync(SharedStorageParam param, MsiContext context) {
        removeSharedStorageAsync(param, context);
    }

    @MsiApiMethod(name = "removeSharedStorage", request = SharedStorageParam.class)
    public void removeSharedStorageAsync(SharedStorageParam param, MsiContext context) {
        if (!checkKey(param, context)) {
            return;
        }
        // Nothing from the removal is checked, so success is reported whenever the call returns
        // without throwing, even for a key that was never stored.
        SharedStorageUtil.removeSharedStorage(param.key, param.channel, param.memoryMode);
        context.onSuccess(null);
    }
}
