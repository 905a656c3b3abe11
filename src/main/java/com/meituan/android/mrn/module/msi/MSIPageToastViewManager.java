/*
 * Keeps one toast view per React root tag in a `ConcurrentHashMap`, so lookups and updates can
 * happen from different threads. Pages that are given the same manager share these entries.
 */
package com.meituan.android.mrn.module.msi;

import com.meituan.msi.view.ToastView;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class MSIPageToastViewManager {

    /**
     * rootTag 和 ToastView 的映射
     */
    private Map<Integer, ToastView> rootTagToastViewMap = new ConcurrentHashMap<>();

    public ToastView getToastViewByRootTag(int rootTag) {
        // `get` would also return null for a missing key; the `containsKey` check changes nothing
        // for absent tags.
        if (rootTagToastViewMap.containsKey(rootTag)) {
            return rootTagToastViewMap.get(rootTag);
        }
        return null;
    }

    public void removeToastView(int rootTag) {
        if (rootTagToastViewMap.containsKey(rootTag)) {
            rootTagToastViewMap.remove(rootTag);
        }
    }

    public void addToastView(int rootTag, ToastView toastView) {
        // A null toast is dropped, because `ConcurrentHashMap` rejects null values with a
        // `NullPointerException`. An existing entry for the same tag is overwritten.
        if (toastView == null) {
            return;
        }
        rootTagToastViewMap.put(rootTag, toastView);
    }
}
