/*
 * Declares the telephony reads that a guarded telephony manager answers: device and subscriber
 * identifiers, SIM and network operator data, and cell location and service state. It also
 * declares listen for phone-state events. Privacy.createTelephonyManager may return null.
 */
package com.meituan.android.privacy.interfaces;

import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import java.util.List;

/**
 * TelephonyManager behind the privacy guard.
 */
public interface MtTelephonyManager {
    String getLine1Number();

    String getDeviceId();

    /**
     * The slot-index overloads of getDeviceId, getImei and getMeid ask for the identifier of one
     * SIM slot rather than the default one.
     */
    String getDeviceId(int slotIndex);

    String getImei();

    String getImei(int slotIndex);

    String getMeid();

    String getMeid(int slotIndex);

    String getSubscriberId();

    String getSimOperator();

    String getSimSerialNumber();

    String getVoiceMailNumber();

    String getAndroidId();

    CellLocation getCellLocation();

    List<CellInfo> getAllCellInfo();

    void listen(PhoneStateListener listener, int events);

    int getDataNetworkType();

    int getNetworkType();

    ServiceState getServiceState();

    String getNetworkOperatorName();

    String getNetworkOperator();

    String getSimOperatorName();

    int getSimState();

    int getPhoneType();
}
