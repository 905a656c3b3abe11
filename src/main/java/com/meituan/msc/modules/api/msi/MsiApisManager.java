package com.meituan.msc.modules.api.msi;

import android.content.Intent;
import com.meituan.msc.modules.container.PageNavigator;
import com.meituan.msi.ApiPortal;

public class MsiApisManager {
    public PageNavigator engine;

    public static Object wrapIntent(MsiApisManager arg0, Intent arg1) {
        return null;
    }

    public ApiPortal apiPortal;
}
