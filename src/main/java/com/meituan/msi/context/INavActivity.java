package com.meituan.msi.context;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.meituan.msi.bean.NavActivityInfo;

/**
 * Opens an activity through the container's own page navigation.
 */
public interface INavActivity {
    void startActivityForResult(Intent intent, NavActivityInfo navActivityInfo, @Nullable IActivityResultCallBack callBack);
}
