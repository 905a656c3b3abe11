package com.meituan.msc.modules.update.pkg;

import com.meituan.msc.modules.apploader.events.LoadError;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

public interface PkgCallback {
    void onFailure(String arg0, LoadError arg1);

    void onSuccess(PackageInfoWrapper arg0);
}
