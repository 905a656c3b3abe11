/*
 * A singleton, created lazily, that holds the latest PrepositionConfig for the payment service.
 * registerHorn sends app, device, user and city attributes under the "payment_service" key.
 * Updates arrive through HornConfigCallback, which assigns the config field directly. getConfig
 * returns null until the first successful update, and callers treat null as every feature off.
 */
package com.meituan.android.cashier.preorder;

import android.os.Build;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.paybase.config.PayConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class PaymentServiceConfig {

  private final HornCallback hornCallback;
  /**
   * Package-private so HornConfigCallback can replace it whole on each successful update.
   */
  PrepositionConfig config;

  PaymentServiceConfig() {
    hornCallback = HornConfigCallback.forConfig(this);
  }

  public void registerHorn() {
    Map<String, Object> params = new HashMap<>();
    params.put("app", PayConfig.getInstance().getAppName());
    params.put("uuid", PayConfig.getInstance().getUuid());
    params.put("user_id", PayConfig.getInstance().getUserId());
    params.put("channel", PayConfig.getInstance().getChannel());
    params.put("city", PayConfig.getInstance().getCityId());
    //DataCenter 中无法获得 user_id . 用新的 hybrid_user_id 代替
    params.put("hybrid_user_id", PayConfig.getInstance().getUserId());
    Objects.requireNonNull(PayConfig.getInstance());
    params.put("pay_sdk_version", "13.1.5");
    params.put("device_type", Build.MODEL);
    params.put("platform", PayConfig.getInstance().getPlatform());
    params.put("deviceid", PayConfig.getInstance().getUuid());
    params.put("deviceModel", Build.MODEL);
    params.put("packageName", PayConfig.getInstance().getApplicationContext().getPackageName());
    Horn.register("payment_service", hornCallback, params);
  }

  public static PaymentServiceConfig getInstance() {
    return PaymentServiceConfig.InstanceHolder.INSTANCE;
  }

  public PrepositionConfig getConfig() {
    return config;
  }

  /**
   * Holder idiom: INSTANCE is built when getInstance first touches this class, and the JVM
   * initializes the class only once.
   */
  static final class InstanceHolder {
    static final PaymentServiceConfig INSTANCE = new PaymentServiceConfig();
  }
}
