/*
 * Receives an activity result as request code, result code and intent.
 */
package com.meituan.android.pay.base.define.activity;

import android.content.Intent;

public interface ActivityResultListener
{

    public abstract void onActivityResult(int i, int j, Intent intent);
}
