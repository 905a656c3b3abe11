/*
 * Implements the "NativeLocalStorage" native module as a string key-value store over the
 * app-private SharedPreferences file "my_prefs". getItem reads the preferences directly. setItem,
 * removeItem and clear stage edits and commit them with apply, which updates the in-memory copy at
 * once and writes to disk in the background. NativeLocalStorageModule3 uses the same file, so each
 * module sees the other's keys.
 */
package com.sankuai.meituan.mrn.newarch.test;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.facebook.newarch.react.bridge.ReactApplicationContext;
import com.sankuai.meituan.mrn.newarch.specs.NativeLocalStorageSpec;

public class NativeLocalStorageModule extends NativeLocalStorageSpec {

    public NativeLocalStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "NativeLocalStorage";
    }

    @Override
    public void clear() {
        Context context = this.getReactApplicationContext();
        // Removes every key in "my_prefs", including keys written through
        // NativeLocalStorageModule3.
        context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    @Override
    public String getItem(String key) {
        System.out.println("jdoe getItem thread：" + Thread.currentThread().getName());
        Context context = this.getReactApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        // A missing key yields null, not an empty string.
        return prefs.getString(key, null);
    }

    @Override
    public void removeItem(String key) {
        Context context = this.getReactApplicationContext();
        context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE)
                .edit()
                .remove(key)
                .apply();
    }

    /**
     * The value comes first and the key second, which is the reverse of putString(key, value)
     * below.
     */
    @Override
    public void setItem(String value, String key) {
        System.out.println("jdoe setItem thread：" + Thread.currentThread().getName());
        Context context = this.getReactApplicationContext();
        SharedPreferences.Editor editor =
                context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit();
        // A null value removes the key, as SharedPreferences documents for putString with null.
        editor.putString(key, value);
        editor.apply();
    }
}
