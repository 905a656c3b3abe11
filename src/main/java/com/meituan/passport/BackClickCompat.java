/*
 * Sends a back press to the handler registered for the class of the item that was resumed most
 * recently. Handlers are held by weak reference and keyed by class name, so two instances of the
 * same class share one slot and the later registration replaces the earlier one.
 */
package com.meituan.passport;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BackClickCompat implements OnBackExtension {

    protected Map<String, WeakReference<OnBackClicked>> backMap = new HashMap<>();
    private String currentKey;

    /**
     * Returns false, meaning not handled, when no item has been resumed, nothing is registered for
     * it, or its handler has been collected.
     */
    public boolean onBackPressed() {
        if (TextUtils.isEmpty(currentKey) || !backMap.containsKey(currentKey)) {
            return false;
        }
        WeakReference<OnBackClicked> reference = backMap.get(currentKey);
        if (reference == null) {
            return false;
        }
        OnBackClicked clicked = reference.get();
        if (clicked == null) {
            return false;
        }
        return clicked.onBackPressed();
    }

    @Override
    public void addToBackList(Object item, OnBackClicked clicked) {
        backMap.put(item.getClass().getName(), new WeakReference<>(clicked));
    }

    @Override
    public void onResume(Object item) {
        // A null item keeps the previous key, so back presses still go to the last resumed class.
        if (item != null) {
            currentKey = item.getClass().getName();
        }
    }

    public interface OnBackClicked {
        boolean onBackPressed();
    }
}
