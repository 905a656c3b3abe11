/*
 * Configures the Mach and MachPro runtimes for the host app, choosing the business name and
 * channel from its package name. init first builds MachInfo, then a MachConfig with a
 * DefaultMachReporter, a package cache and an HTTP client, and starts MachRuntime. MachPro then
 * gets its defaults, a config with device id, business name and UUID, and a monitor before its own
 * init.
 */
package com.sankuai.waimai.mach;

import android.app.Application;
import android.content.Context;

import com.cmic.sso.sdk.async.ContainerUtils;
import com.meituan.android.singleton.HttpClientSingleton;
import com.meituan.uuid.GetUUID;
import com.sankuai.waimai.mach.common.MachConfig;
import com.sankuai.waimai.mach.common.MachInfo;
import com.sankuai.waimai.mach.common.MachRuntime;
import com.sankuai.waimai.mach.common.PackageCache;
import com.sankuai.waimai.mach.utils.MachUtils;
import com.sankuai.waimai.machpro.MachProConfig;
import com.sankuai.waimai.machpro.MachProRuntime;
import com.sankuai.waimai.machpro.monitor.MachProMonitor;

/** 按宿主包名初始化Mach和MachPro */
public final class MachInitializer {

  public static String getBusinessName(Context context) {
    String name = "group";
    // Unknown package names fall back to "group", the same as com.sankuai.meituan.
    if ("com.sankuai.meituan.takeoutnew".equals(context.getPackageName())) {
      name = "waimai";
    } else if ("com.sankuai.meituan".equals(context.getPackageName())) {
      name = "group";
    } else if ("com.dianping.v1".equals(context.getPackageName())) {
      name = "Nova";
    }
    return name;
  }

  /** 初始化 */
  public static void init(Application app) {

    MachInfo.Builder machInfoBuilder = new MachInfo.Builder();
    machInfoBuilder.setContext(app);
    machInfoBuilder.setBusinessName(getBusinessName(app));
    // 按宿主包名选择渠道
    int env = 10;
    if ("com.sankuai.meituan.takeoutnew".equals(app.getPackageName())) {
      env = 11;
    } else if ("com.sankuai.meituan".equals(app.getPackageName())) {
      env = 10;
    } else if ("com.dianping.v1".equals(app.getPackageName())) {
      env = 1;
    }
    machInfoBuilder.setChannel(env);
    machInfoBuilder.setDeviceId(ContainerUtils.getDeviceId());
    MachInfo machInfo = machInfoBuilder.build();

    MachConfig.Builder machConfigBuilder = new MachConfig.Builder();
    machConfigBuilder.setInfo(machInfo);
    machConfigBuilder.setEngineConfig(new DefaultMachReporter());

    // 调试模式下开启缓存
    boolean isDebug = machInfo.isDebug;
    PackageCache.CacheBuilder cacheBuilder = new PackageCache.CacheBuilder();
    // Caching and disk caching both need machInfo's debug flag and a debuggable app.
    cacheBuilder.setCacheEnabled(isDebug && MachUtils.isDebuggable(app));
    cacheBuilder.setDiskEnabled(isDebug && MachUtils.isDebuggable(app));

    machConfigBuilder.setCache(cacheBuilder.build());
    machConfigBuilder.forceInit();
    machConfigBuilder.setHttpConfig(HttpClientSingleton.get("oknv"));
    // Mach is fully initialized here, before any MachPro setup runs.
    MachRuntime.init(app, machConfigBuilder.build());

    // Defaults are applied before the config is built and before init.
    MachProRuntime.getInstance().initDefaults();

    MachProConfig.Builder machProConfigBuilder = new MachProConfig.Builder();
    // Device id and business name repeat the values given to MachInfo, so both runtimes report the
    // same identity.
    machProConfigBuilder.setDeviceId(ContainerUtils.getDeviceId());
    machProConfigBuilder.setBusinessName(getBusinessName(app));
    machProConfigBuilder.setContext(app);
    machProConfigBuilder.setUuid(GetUUID.getInstance().getSyncUUID(app, null));
    MachProConfig machProConfig = machProConfigBuilder.build();
    // The monitor is set before init, so it is already in place when MachPro starts.
    MachProRuntime.getInstance().setMonitor(new MachProMonitor());
    MachProRuntime.getInstance().init(app, machProConfig);
  }
}
