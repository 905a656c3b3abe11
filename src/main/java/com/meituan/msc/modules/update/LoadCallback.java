package com.meituan.msc.modules.update;

import com.meituan.msc.modules.apploader.events.LoadErrorEvent;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

public class LoadCallback {
    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure(PackageInfoWrapper pkgInfo, String error, LoadErrorEvent errorEvent) {
    }
}
