/*
 * Hooks activity creation. While consent is missing, every activity other than CatDeskActivity is
 * created as CatDeskActivity instead, keeping the requested intent; after consent the requested
 * class is created unchanged.
 */
package com.meituan.acatx.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meituan.acatx.CatDeskActivity;
import com.sankuai.meituan.arbiter.hook.MTInstrumentation;

/**
 * 隐私协议同意前，任何页面的创建都改为创建 CatDeskActivity，由它展示隐私弹窗；同意后不做任何改动。
 */
public class PrivacyInstrument extends MTInstrumentation {

    private final Context context;

    public PrivacyInstrument(Context context) {
        this.context = context;
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // A null context counts as consented, so nothing is redirected.
        if (!CatDeskActivity.class.getName().equals(className)
                && PrivacyStorage.needShowPrivacyDialog(context)) {
            className = CatDeskActivity.class.getName();
        }
        return super.newActivity(cl, className, intent);
    }
}
