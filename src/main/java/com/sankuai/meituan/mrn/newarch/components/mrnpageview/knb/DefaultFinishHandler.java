/*
 * Stateless singleton OnFinishHandler whose onFinish returns false on every call; PageWebFragment
 * starts with it as its finish handler.
 */
package com.sankuai.meituan.mrn.newarch.components.mrnpageview.knb;

import com.sankuai.meituan.android.knb.listener.OnFinishHandler;

public final class DefaultFinishHandler implements OnFinishHandler {
    public static final DefaultFinishHandler INSTANCE = new DefaultFinishHandler();

    /**
     * The private constructor keeps INSTANCE the only instance.
     */
    private DefaultFinishHandler() {
    }

    @Override
    public final boolean onFinish() {
        // Reading the field makes sure PageWebFragment is initialized
        int initialState = PageWebFragment.INITIAL_STATE;
        return false;
    }
}
