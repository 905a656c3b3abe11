package com.meituan.msc.modules.update;

import com.meituan.msc.modules.update.bean.AppInfoRequest;

public class AppUpdateService {
    public Object fetchMetaInfo(AppInfoRequest arg0) {
        return null;
    }

    public Object loadBizPackage(String arg0, LoadCallback arg1) {
        return null;
    }
}
