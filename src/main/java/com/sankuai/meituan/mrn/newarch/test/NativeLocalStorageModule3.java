/*
 * Provides the same key-value store as NativeLocalStorageModule, but registered as
 * "NativeLocalStorage3" on NativeLocalStorage3Spec. Every method reopens the app-private
 * SharedPreferences file "my_prefs" by name, so both modules read and write one shared set of
 * keys. Writes go through apply, so the values are visible to the next getItem at once, while the
 * disk write finishes later.
 */
package com.sankuai.meituan.mrn.newarch.test;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.facebook.newarch.react.bridge.ReactApplicationContext;
import com.sankuai.meituan.mrn.newarch.specs.NativeLocalStorage3Spec;

public class NativeLocalStorageModule3 extends NativeLocalStorage3Spec {

    public NativeLocalStorageModule3(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "NativeLocalStorage3";
    }


    @Override
    public void clear() {
        Context context = this.getReactApplicationContext();
        // Wipes the whole shared "my_prefs" file, so keys stored through NativeLocalStorageModule
        // disappear as well.
        context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit().clear().apply();
    }

    @Override
    public String getItem(String key) {
        System.out.println("jdoe getItem thread：" + Thread.currentThread().getName());
        Context context = this.getReactApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        // With the null default, an absent key returns null to the caller.
        return prefs.getString(key, null); // 从 SharedPreferences 中获取键对应的值
    }

    @Override
    public void removeItem(String key) {
        // Removing a key that is not present leaves the file unchanged.
        Context context = this.getReactApplicationContext();
        // 将给定的键对应的值从 SharedPreferences 中删除
        context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * The parameters run value then key; calling it as (key, value) would store the key under the
     * value's name.
     */
    @Override
    public void setItem(String value, String key) {
        System.out.println("jdoe setItem thread：" + Thread.currentThread().getName());
        Context context = this.getReactApplicationContext();
        // Putting a null value acts as removing the key.
        SharedPreferences.Editor editor = context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit();
        editor.putString(key, value); // 将给定的键值对存储到 SharedPreferences 中
        editor.apply(); // 异步提交更改
    }
}
