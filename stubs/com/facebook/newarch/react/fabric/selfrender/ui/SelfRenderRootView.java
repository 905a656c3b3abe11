/* Stand-in for the new-architecture React Native fork (not served): the root of a self-rendered surface, whose registry finds a UI by its sign. */
package com.facebook.newarch.react.fabric.selfrender.ui;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.ReactContext;

public abstract class SelfRenderRootView extends SelfRenderHostView {
    public static class UIRegistry {
        private final SparseArray<SRBaseUI> mUIs = new SparseArray<>();

        public void register(SRBaseUI ui) {
            mUIs.put(ui.getSign(), ui);
        }

        public void unregister(SRBaseUI ui) {
            mUIs.remove(ui.getSign());
        }

        @Nullable
        public SRBaseUI findUIBySign(int sign) {
            return mUIs.get(sign);
        }
    }

    private final UIRegistry mUIRegistry = new UIRegistry();

    protected SelfRenderRootView(ReactContext context, int sign, String name) {
        super(context, sign, name);
    }

    public UIRegistry getUIRegistry() {
        return mUIRegistry;
    }
}
