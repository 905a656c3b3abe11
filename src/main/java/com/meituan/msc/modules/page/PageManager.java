package com.meituan.msc.modules.page;

import com.meituan.msc.modules.api.msi.navigation.NavigationCallback;
import com.meituan.msc.modules.container.AppContainer;
import com.meituan.msc.modules.container.ContainerPage;
import com.meituan.msc.modules.page.reload.ReloadParams;

public class PageManager {
    public MscPage getCurrentPage() {
        return null;
    }

    public static MscPage createPage(PageManager arg0, AppContainer arg1, Object arg2, boolean arg3) {
        return null;
    }

    public ContainerPage getAppContainer() {
        return null;
    }

    public boolean loadingDialog;

    public Object logTag;

    public Object reloadTopOfStack(ReloadParams arg0, long arg1, NavigationCallback arg2) {
        return null;
    }
}
