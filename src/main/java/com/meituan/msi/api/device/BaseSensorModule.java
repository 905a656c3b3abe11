/*
 * Holds the state shared by one per-token sensor implementation: an application context, the
 * sensor manager and an active flag that the owning module toggles. stopModule does nothing here,
 * so subclasses supply any teardown.
 */
package com.meituan.msi.api.device;

import android.content.Context;

import com.meituan.android.privacy.interfaces.MtSensorManager;
import com.meituan.msi.bean.MsiContext;

public class BaseSensorModule {

  protected boolean active = false;
  protected String mToken;

  protected Context mContext;
  protected MtSensorManager mSensorManager;

  public BaseSensorModule(Context context, MtSensorManager sensorManager, String token) {
    mContext = context.getApplicationContext();
    mSensorManager = sensorManager;
    mToken = token;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void stopModule(final MsiContext msiContext) {
  }

}
