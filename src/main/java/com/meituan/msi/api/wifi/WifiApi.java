/*
 * Sends each Wi-Fi API call to one MSIWifiImplement. It is built lazily by the first call and
 * dropped in onDestroy, and the next call builds a fresh one. getImplement and onDestroy are both
 * synchronized on this object, so building and releasing never overlap. The on/off callback
 * methods have empty bodies; their annotations only declare the event names and payload types.
 * connectWifi picks the implement method by Android version.
 */
package com.meituan.msi.api.wifi;

import android.os.Build;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lifecycle.IContainerLifeCycle;

/**
 * The Wi-Fi APIs of a container. The work is done by one MSIWifiImplement, made on the first
 * call with the container's event dispatcher; it sends onGetWifiList and onWifiConnected itself.
 */
public class WifiApi implements IMsiApi, IContainerLifeCycle {
    /**
     * Null before the first call and again after onDestroy.
     */
    private MSIWifiImplement wifiImplement;

    /**
     * The dispatcher comes from the context of whichever call builds the implement; later calls
     * reuse it even when their context has another dispatcher.
     */
    private synchronized MSIWifiImplement getImplement(MsiContext msiContext) {
        if (wifiImplement == null) {
            wifiImplement = new MSIWifiImplement(msiContext.getEventDispatcher());
        }
        return wifiImplement;
    }

    /**
     * Gives an empty string when param, _mt or sceneToken is null, so startWifi always gets a
     * non-null token.
     */
    private static String token(WifiParam param) {
        return param == null || param._mt == null || param._mt.sceneToken == null ? "" : param._mt.sceneToken;
    }

    @MsiApiMethod(name = "startWifi", request = WifiParam.class)
    public void startWifi(WifiParam param, MsiContext msiContext) {
        getImplement(msiContext).startWifi(token(param), msiContext);
    }

    @MsiApiMethod(name = "stopWifi", request = WifiParam.class)
    public void stopWifi(WifiParam param, MsiContext msiContext) {
        // stopWifi, getWifiList and getConnectedWifi do not read the param.
        getImplement(msiContext).stopWifi(msiContext);
    }

    @MsiApiMethod(name = "getWifiList", request = WifiParam.class)
    public void getWifiList(WifiParam param, MsiContext msiContext) {
        getImplement(msiContext).getWifiList(msiContext);
    }

    @MsiApiMethod(name = "getConnectedWifi", request = WifiParam.class, response = WifiInfoEvent.class)
    public void getConnectedWifi(WifiParam param, MsiContext msiContext) {
        getImplement(msiContext).getConnectedWifi(msiContext);
    }

    @MsiApiMethod(name = "connectWifi", request = WifiParam.class)
    public void connectWifi(WifiParam param, MsiContext msiContext) {
        // Android 10 (Q) and above go through connectWifiOverQ; earlier versions use connectWifi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getImplement(msiContext).connectWifiOverQ(param, msiContext);
        } else {
            getImplement(msiContext).connectWifi(param, msiContext);
        }
    }

    /**
     * The body is empty. The annotation, with isCallback set, declares the event name and its
     * WifiInfoEvent payload.
     */
    @MsiApiMethod(name = "onWifiConnected", response = WifiInfoEvent.class, isCallback = true)
    public void onWifiConnected(MsiContext msiContext) {
    }

    @MsiApiMethod(name = "offWifiConnected", isCallback = true)
    public void offWifiConnected(MsiContext msiContext) {
    }

    @MsiApiMethod(name = "onGetWifiList", response = WifiListEvent.class, isCallback = true)
    public void onGetWifiList(MsiContext msiContext) {
    }

    @MsiApiMethod(name = "offGetWifiList", isCallback = true)
    public void offGetWifiList(MsiContext msiContext) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * There is no call to answer here, so stopWifi gets a null context. The field is cleared so a
     * later call builds a new implement.
     */
    @Override
    public synchronized void onDestroy() {
        if (wifiImplement != null) {
            wifiImplement.stopWifi(null);
            wifiImplement.release();
            wifiImplement = null;
        }
    }
}
