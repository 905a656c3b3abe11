package com.meituan.msc.modules.update;

import com.meituan.msc.modules.apploader.launchtasks.PackageLoadListener;

public class PackageUpdater {
    public void loadPackages(String arg0, String arg1, long arg2, PackageLoadListener arg3) {
    }
}
