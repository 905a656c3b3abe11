package com.meituan.android.neohybrid.framework.compat;

import com.meituan.android.neohybrid.protocol.app.AppContext;
import com.meituan.android.neohybrid.protocol.app.AppInfo;
import com.meituan.android.neohybrid.protocol.app.NetworkConfig;

/**
 * The host app's adapter ("mt_app_adapter" in the service registry): it takes the app's info and
 * network config before the runtime starts with it.
 */
public interface MTAppAdapter extends AppContext {

    void init(AppInfo appInfo, NetworkConfig networkConfig);
}
