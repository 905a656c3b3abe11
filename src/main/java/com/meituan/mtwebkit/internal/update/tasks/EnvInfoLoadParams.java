/*
 * Supplies the DDLoader registry with the channel, app id, user id and uuid. Each value is read
 * from the wrapped EnvironmentInfo.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.met.mercury.load.core.BaseEnvironment;
import com.meituan.mtwebkit.internal.env.EnvironmentInfo;

final class EnvInfoLoadParams extends BaseEnvironment {

  /**
   * Each getter reads from this object on every call, so the values are not copied when the
   * instance is constructed.
   */
  final EnvironmentInfo envInfo;

  @Override
  protected final String getChannel() {
    return envInfo.getChannel();
  }

  @Override
  protected final int getMobileAppId() {
    return envInfo.getAppID();
  }

  @Override
  protected final String getUserId() {
    return envInfo.getUserId();
  }

  @Override
  protected final String getUuid() {
    return envInfo.getUUID();
  }

  EnvInfoLoadParams(EnvironmentInfo envInfo) {
    super();
    this.envInfo = envInfo;
  }
}
