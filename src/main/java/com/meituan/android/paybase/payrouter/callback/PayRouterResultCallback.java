package com.meituan.android.paybase.payrouter.callback;

import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.paybase.payrouter.RouterActivityProxy;

/**
 * A route waiting for an activity result. It saves itself with the page's state (giving its id)
 * and is rebuilt from it, by a constructor that takes that id, when the page is recreated.
 */
public interface PayRouterResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    String saveState(Bundle outState);

    void restoreState(Bundle state, String id, RouterActivityProxy proxy);
}
