/*
 * Keeps each key's value as JSON text in the SharedPreferences file supplied by the container
 * context. provider() finds that file and keyed() adds a key check; both send the error themselves
 * and return null, so each API method just returns on null. Writes compare the projected file size
 * with the provider's limit before committing, and reads parse the stored text back into a JSON
 * element. Every Sync name delegates to its async twin, so all answers arrive through the context.
 */
package com.meituan.msi.api.storage;

import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.provider.SharedPreferencesProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A container's key-value storage: each value is kept as its JSON text in the preferences file
 * that the container's SharedPreferencesProvider names, within the provider's size limit.
 */
public class StorageApi implements IMsiApi {
    /**
     * These are sent as general error numbers. The code passed alongside is 400 for an empty or
     * missing key and 500 for unavailable storage or an exceeded limit.
     */
    static final int ERROR_KEY_EMPTY = 29999;
    static final int ERROR_NO_STORAGE = 20001;
    static final int ERROR_NOT_FOUND = 20002;
    static final int ERROR_OVER_LIMIT = 20003;

    /** The value of a key, as "data". */
    @MsiSupport
    public static class StorageResponse {
        public JsonElement data;
    }

    /** The keys kept, and the bytes the storage takes and may take. */
    @MsiSupport
    public static class StorageInfoResponse {
        public List<String> keys;
        public long currentSize;
        public long limitSize;
    }

    /**
     * Walks request, container context and provider, and treats a null at any step, or a provider
     * without preferences, as unavailable storage.
     */
    private static SharedPreferencesProvider provider(MsiContext context) {
        SharedPreferencesProvider provider = context.getApiRequest() == null || context.getApiRequest().getContainerContext() == null
                ? null : context.getApiRequest().getContainerContext().getSharedPreferencesProvider();
        if (provider == null || provider.getSharedPreferences() == null) {
            context.onError(500, "storage is not available", MSIError.getGeneralError(ERROR_NO_STORAGE));
            return null;
        }
        return provider;
    }

    /**
     * The key is checked first, so an empty key is reported even when storage is also unavailable,
     * and only one error is sent.
     */
    private static SharedPreferencesProvider keyed(StorageApiParam param, MsiContext context) {
        if (param == null || param.key == null || param.key.isEmpty()) {
            context.onError(400, "key is empty", MSIError.getGeneralError(ERROR_KEY_EMPTY));
            return null;
        }
        return provider(context);
    }

    @MsiApiMethod(name = "setStorage", request = StorageApiParam.class)
    public void setStorageAsync(StorageApiParam param, MsiContext context) {
        SharedPreferencesProvider provider = keyed(param, context);
        if (provider == null) {
            return;
        }
        // A null value is stored as the JSON literal null, so a later getStorage finds the key and
        // answers with a JSON null rather than an error.
        String value = param.data == null ? "null" : param.data.toString();
        // The old value defaults to empty, so a new key adds its full length.
        String old = provider.getSharedPreferences().getString(param.key, "");
        // Projected size = current file size + new length - old length. With 900 used, a limit of
        // 1000 and an old value of 50 chars, a new value of 120 gives 970 and is allowed. A new
        // value of 200 gives 1050 and fails, and exactly 1000 still passes.
        if (provider.getSize(provider.getSharePreferencesPath()) + value.length() - old.length() > provider.limitSize()) {
            context.onError(500, "storage is over its limit", MSIError.getGeneralError(ERROR_OVER_LIMIT));
            return;
        }
        // commit writes before returning, so the size measured on the next write already includes
        // this value.
        provider.getSharedPreferences().edit().putString(param.key, value).commit();
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "setStorageSync", request = StorageApiParam.class)
    public void setStorageSync(StorageApiParam param, MsiContext context) {
        setStorageAsync(param, context);
    }

    @MsiApiMethod(name = "getStorage", request = StorageApiParam.class, response = StorageResponse.class)
    public void getStorageAsync(StorageApiParam param, MsiContext context) {
        SharedPreferencesProvider provider = keyed(param, context);
        if (provider == null) {
            return;
        }
        // The null default distinguishes a missing key from a stored value.
        String value = provider.getSharedPreferences().getString(param.key, null);
        if (value == null) {
            context.onError(400, "no data for key " + param.key, MSIError.getGeneralError(ERROR_NOT_FOUND));
            return;
        }
        StorageResponse response = new StorageResponse();
        // Text written by setStorage is a JsonElement's toString, so parsing restores an equal
        // element: {"a":1} comes back as an object.
        response.data = new JsonParser().parse(value);
        context.onSuccess(response);
    }

    @MsiApiMethod(name = "getStorageSync", request = StorageApiParam.class, response = StorageResponse.class)
    public void getStorageSync(StorageApiParam param, MsiContext context) {
        getStorageAsync(param, context);
    }

    @MsiApiMethod(name = "removeStorage", request = StorageApiParam.class)
    public void removeStorageAsync(StorageApiParam param, MsiContext context) {
        SharedPreferencesProvider provider = keyed(param, context);
        if (provider != null) {
            // Removing a key that is not there still commits and answers success.
            provider.getSharedPreferences().edit().remove(param.key).commit();
            context.onSuccess(null);
        }
    }

    @MsiApiMethod(name = "removeStorageSync", request = StorageApiParam.class)
    public void removeStorageSync(StorageApiParam param, MsiContext context) {
        removeStorageAsync(param, context);
    }

    @MsiApiMethod(name = "clearStorage")
    public void clearStorageAsync(MsiContext context) {
        SharedPreferencesProvider provider = provider(context);
        if (provider != null) {
            // Clears every key in the container's preferences file, not only keys written through
            // setStorage.
            provider.getSharedPreferences().edit().clear().commit();
            context.onSuccess(null);
        }
    }

    @MsiApiMethod(name = "clearStorageSync")
    public void clearStorageSync(MsiContext context) {
        clearStorageAsync(context);
    }

    @MsiApiMethod(name = "getStorageInfo", request = StorageInfoParam.class, response = StorageInfoResponse.class)
    public void getStorageInfoAsync(StorageInfoParam param, MsiContext context) {
        SharedPreferencesProvider provider = provider(context);
        if (provider != null) {
            SharedPreferences preferences = provider.getSharedPreferences();
            StorageInfoResponse response = new StorageInfoResponse();
            // The keys are copied into a new list in whatever order getAll's map yields them,
            // unsorted.
            response.keys = new ArrayList<>(preferences.getAll().keySet());
            // Uses the same getSize measure as the limit check in setStorageAsync.
            response.currentSize = provider.getSize(provider.getSharePreferencesPath());
            response.limitSize = provider.limitSize();
            context.onSuccess(response);
        }
    }

    @MsiApiMethod(name = "getStorageInfoSync", request = StorageInfoParam.class, response = StorageInfoResponse.class)
    public void getStorageInfoSync(StorageInfoParam param, MsiContext context) {
        getStorageInfoAsync(param, context);
    }
}
