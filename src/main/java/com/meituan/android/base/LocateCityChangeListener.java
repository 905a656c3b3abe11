/*
 * Callback interface that receives a long city id when the located city changes.
 */
package com.meituan.android.base;

public interface LocateCityChangeListener {

    public void onLocateCityChanged(long cityId);
}
