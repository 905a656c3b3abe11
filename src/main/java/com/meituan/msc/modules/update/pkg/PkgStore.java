package com.meituan.msc.modules.update.pkg;

import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

public class PkgStore {
    public static void put(String arg0, PackageInfoWrapper arg1) {
    }
}
