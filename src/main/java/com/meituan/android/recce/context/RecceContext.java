package com.meituan.android.recce.context;

import android.app.Activity;
import android.content.Intent;
import com.meituan.android.recce.common.bridge.msi.HostLifecycleListener;
import com.meituan.android.recce.host.HostInterface;
import com.meituan.android.recce.offline.OfflineCenter;
import com.meituan.android.recce.reporter.TagStore;
import com.meituan.android.recce.views.base.business.HostRunData;
import com.meituan.android.recce.views.base.rn.module.RecceUIManagerModule;

public interface RecceContext {
    HostRunData getHostRunData();

    RecceContext2 getRecceContext2();

    void getPackageName();

    void startActivity(Intent arg0);

    Activity getCurrentActivity();

    Object getApplicationContext();

    void addLifecycleEventListener(HostLifecycleListener arg0);

    RecceUIManagerModule getUIManagerModule();

    boolean getHasRunBundle();

    HostInterface getHostInterface();

    boolean getEventExecutor();

    TagStore getTagStore();

    int TAG = 0;

    Object reportContext = null;

    public static void reportError(RecceContext arg0, Throwable arg1) {
    }

    void onFinish(boolean finish, OfflineCenter.BundleInfo bundle);

    void onFinish(boolean flag);
}
