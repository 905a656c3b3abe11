package com.meituan.android.paycommon.lib;

import android.content.Context;

/**
 * A pay module that is set up once, with the app's context.
 */
public interface IInitSDK {
    void init(Context context);
}
