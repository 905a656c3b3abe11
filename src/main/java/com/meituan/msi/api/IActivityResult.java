package com.meituan.msi.api;

import android.content.Intent;

import com.meituan.msi.bean.MsiContext;

/**
 * An API that opened an activity with MsiContext.startActivityForResult(intent, requestCode)
 * gets its result here.
 */
public interface IActivityResult {
    void onActivityResult(int resultCode, Intent data, MsiContext msiContext);
}
