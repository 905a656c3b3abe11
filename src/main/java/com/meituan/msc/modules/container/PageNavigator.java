/*
 * Defines how a page starts activities, navigates with or without a result, closes a page, or
 * passes back a page result. Callers that pass a ResultCallback hear back through onActivityResult
 * or onFail.
 */
package com.meituan.msc.modules.container;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.msi.bean.NavActivityInfo;

/**
 * 页面导航
 */
public interface PageNavigator {

    public interface ResultCallback {
        void onActivityResult(int requestCode, Intent data);

        void onFail(int resultCode, String message);
    }

    void startActivity(Intent intent);

    void navigate(Intent intent, int flags, NavActivityInfo navInfo, @Nullable ResultCallback callback);

    void navigateForResult(Intent intent, int request, @Nullable Bundle options,
                           NavActivityInfo activityInfo, @Nullable ResultCallback callback);

    void closePage(ContainerPage page);

    void onPageResult(ContainerPage currentPage, int requestCode, int resultCode, Intent data);

}
