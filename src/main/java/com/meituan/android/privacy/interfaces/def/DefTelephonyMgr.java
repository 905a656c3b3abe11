/*
 * Gives MtTelephonyManager callers device, SIM, network and cell information by forwarding to the
 * platform TelephonyManager. getAndroidId is the exception: it reads secure settings through the
 * stored context instead. The context and service are both captured once in the constructor.
 * Without a service, string and object getters return null, int getters return 0 and listen is
 * ignored, while getAndroidId depends only on the context.
 */
package com.meituan.android.privacy.interfaces.def;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import com.meituan.android.privacy.interfaces.MtTelephonyManager;
import java.util.List;

/**
 * Unguarded fallback for MtTelephonyManager, used when no privacy factory is registered: forwards each call
 * to the platform service (null when there is none).
 */
public class DefTelephonyMgr implements MtTelephonyManager {
    protected TelephonyManager mTarget;
    /**
     * Kept alongside mTarget because getAndroidId needs the context's ContentResolver rather than
     * the telephony service.
     */
    protected final Context mContext;

    public DefTelephonyMgr(Context context, String bid) {
        mContext = context;
        mTarget = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public String getLine1Number() {
        return mTarget == null ? null : mTarget.getLine1Number();
    }

    @Override
    public String getDeviceId() {
        // Identifier getters like this one are subject to the platform's permission checks, which
        // can throw SecurityException to the caller.
        return mTarget == null ? null : mTarget.getDeviceId();
    }

    @Override
    public String getDeviceId(int slotIndex) {
        // slotIndex selects a SIM slot, counting from 0.
        return mTarget == null ? null : mTarget.getDeviceId(slotIndex);
    }

    @Override
    public String getImei() {
        return mTarget == null ? null : mTarget.getImei();
    }

    @Override
    public String getImei(int slotIndex) {
        return mTarget == null ? null : mTarget.getImei(slotIndex);
    }

    @Override
    public String getMeid() {
        return mTarget == null ? null : mTarget.getMeid();
    }

    @Override
    public String getMeid(int slotIndex) {
        return mTarget == null ? null : mTarget.getMeid(slotIndex);
    }

    @Override
    public String getSubscriberId() {
        return mTarget == null ? null : mTarget.getSubscriberId();
    }

    @Override
    public String getSimOperator() {
        return mTarget == null ? null : mTarget.getSimOperator();
    }

    @Override
    public String getSimSerialNumber() {
        return mTarget == null ? null : mTarget.getSimSerialNumber();
    }

    @Override
    public String getVoiceMailNumber() {
        return mTarget == null ? null : mTarget.getVoiceMailNumber();
    }

    @Override
    public String getAndroidId() {
        // Reads ANDROID_ID from Settings.Secure. This works even when mTarget is null, as long as
        // a context was given.
        return mContext == null ? null : Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public CellLocation getCellLocation() {
        return mTarget == null ? null : mTarget.getCellLocation();
    }

    @Override
    public List<CellInfo> getAllCellInfo() {
        return mTarget == null ? null : mTarget.getAllCellInfo();
    }

    @Override
    public void listen(PhoneStateListener listener, int events) {
        if (mTarget != null) {
            // events is a bit mask of PhoneStateListener LISTEN_ flags; passing LISTEN_NONE stops
            // updates for that listener.
            mTarget.listen(listener, events);
        }
    }

    @Override
    public int getDataNetworkType() {
        // 0 is the platform's NETWORK_TYPE_UNKNOWN, so a missing service reads as an unknown
        // network type.
        return mTarget == null ? 0 : mTarget.getDataNetworkType();
    }

    @Override
    public int getNetworkType() {
        // Same default: 0 maps to NETWORK_TYPE_UNKNOWN.
        return mTarget == null ? 0 : mTarget.getNetworkType();
    }

    @Override
    public ServiceState getServiceState() {
        return mTarget == null ? null : mTarget.getServiceState();
    }

    @Override
    public String getNetworkOperatorName() {
        return mTarget == null ? null : mTarget.getNetworkOperatorName();
    }

    @Override
    public String getNetworkOperator() {
        return mTarget == null ? null : mTarget.getNetworkOperator();
    }

    @Override
    public String getSimOperatorName() {
        return mTarget == null ? null : mTarget.getSimOperatorName();
    }

    @Override
    public int getSimState() {
        // 0 equals SIM_STATE_UNKNOWN, so the no-service default matches the platform's own unknown
        // state.
        return mTarget == null ? 0 : mTarget.getSimState();
    }

    @Override
    public int getPhoneType() {
        // 0 equals PHONE_TYPE_NONE.
        return mTarget == null ? 0 : mTarget.getPhoneType();
    }
}
