/*
 * Supplies the LogBox and DevSettings native modules to a TurboReactPackage host, both built
 * around the DevSupportManager given to the constructor. getModule creates a module on request
 * from its string name, while getReactModuleInfoProvider describes the same two classes by reading
 * their ReactModule annotations. The switch cases and the annotation names have to agree for a
 * listed module to be creatable by name.
 */
package com.facebook.react.devsupport;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.modules.debug.DevSettingsModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RNDebugPackage extends TurboReactPackage {

  /**
   * Every module this package creates receives this same instance.
   */
  private DevSupportManager mDevSupportManager;

  public RNDebugPackage(DevSupportManager devSupportManager) {
    mDevSupportManager = devSupportManager;
  }

  @Override
  public NativeModule getModule(String name, ReactApplicationContext reactContext) {
    // A null name fails here with NullPointerException, before the switch is reached.
    Objects.requireNonNull(name);
    switch (name) {
      case "LogBox":
        return new LogBoxModule(reactContext, mDevSupportManager);
      case "DevSettings":
        return new DevSettingsModule(reactContext, mDevSupportManager);
      default:
        // Any other name ends here, including one that differs from a case only in letter case.
        throw new IllegalArgumentException(
            "In CoreModulesPackage, could not find Native module for " + name);
    }
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    Class<?>[] moduleList =
        new Class[] {
          DevSettingsModule.class,
          LogBoxModule.class,
        };

    final Map<String, ReactModuleInfo> reactModuleInfoMap = new HashMap<>();

    for (Class<?> moduleClass : moduleList) {
      // getAnnotation returns null for a class without ReactModule, so each listed class needs the
      // annotation.
      ReactModule reactModule = moduleClass.getAnnotation(ReactModule.class);

      reactModuleInfoMap.put(
          reactModule.name(),
          new ReactModuleInfo(
              reactModule.name(),
              moduleClass.getName(),
              reactModule.canOverrideExistingModule(),
              reactModule.needsEagerInit(),
              reactModule.hasConstants(),
              reactModule.isCxxModule(),
              TurboModule.class.isAssignableFrom(moduleClass)));
    }

    // The map is built once per provider, and the same map is returned on every
    // getReactModuleInfos call.
    return new ReactModuleInfoProvider() {
      @Override
      public Map<String, ReactModuleInfo> getReactModuleInfos() {
        return reactModuleInfoMap;
      }
    };
  }

}
