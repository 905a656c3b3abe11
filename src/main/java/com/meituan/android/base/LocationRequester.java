/*
 * Adds a requestLocation trigger to the location success and failure callbacks.
 */
package com.meituan.android.base;

public interface LocationRequester extends LocationListener {

    public void requestLocation();
}
