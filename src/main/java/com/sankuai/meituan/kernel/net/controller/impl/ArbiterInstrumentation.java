package com.sankuai.meituan.kernel.net.controller.impl;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.sankuai.meituan.arbiter.hook.MTInstrumentation;
import com.sankuai.meituan.kernel.net.controller.NetController;

/**
 * Tells the net controller about each page the app opens: the activity's intent data, or
 * "activity://ClassName" when it has none.
 */
public final class ArbiterInstrumentation extends MTInstrumentation {

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        super.callActivityOnCreate(activity, icicle);
        Uri page = activity.getIntent() == null ? null : activity.getIntent().getData();
        NetController.getInstance().onPageChanged(page != null ? page : Uri.parse("activity://" + activity.getClass().getName()));
    }
}
