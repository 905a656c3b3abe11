package com.meituan.msc.modules.update.pkg;

import com.meituan.msc.modules.apploader.launchtasks.LatestBasePackageListener;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.util.perf.PerfContext;

public class PackageManager {
    public static PackageManager getInstance() {
        return null;
    }

    public Object currentBaseInfo;

    public void fetchBasePackage(PerfContext arg0, MSCEngine arg1, String arg2, LatestBasePackageListener arg3) {
    }
}
