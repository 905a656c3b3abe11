package com.meituan.android.edfu.cardscanner;

import android.view.KeyEvent;

/**
 * A scanner page that handles the host activity's key presses first; true consumes the key.
 */
public interface OnKeyDownListener {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
