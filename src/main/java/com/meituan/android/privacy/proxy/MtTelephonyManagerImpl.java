/*
 * Sends identifier reads through readIdentifier, which makes a cacheable call to
 * MtSystemCallManager under the constructor's business id with "Phone.read". Cell reads need
 * "Locate.once" instead and are not cached. Slot-indexed overloads append the slot number to the
 * key, so each slot has its own cache entry. A refusal of any read returns null.
 */
package com.meituan.android.privacy.proxy;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellLocation;

import com.meituan.android.privacy.constant.SystemApi;
import com.meituan.android.privacy.interfaces.def.DefTelephonyMgr;

import java.util.List;

/**
 * TelephonyManager for a business id: device and SIM identifiers need "Phone.read" and are cached,
 * cell locations need "Locate.once". Refused reads answer null.
 */
public class MtTelephonyManagerImpl extends DefTelephonyMgr {
    private static final String[] PHONE = {"Phone.read"};
    private static final String[] LOCATION = {"Locate.once"};
    private final MtSystemCallManager m = new MtSystemCallManager();
    private final String bid;

    public MtTelephonyManagerImpl(Context context, String bid) {
        super(context, bid);
        this.bid = bid;
    }

    /**
     * Every identifier read is cacheable: after an allowed read, the value comes from
     * MtSystemCallCache while its entry is fresh, but the guard is still asked first on each call.
     */
    private String readIdentifier(String key, MtSystemCallManager.SystemCall<String> call) {
        return m.getSystemCallResult(key, bid, PHONE, call, true);
    }

    @Override
    public String getLine1Number() {
        // super:: binds to DefTelephonyMgr's method; this::getLine1Number would call this override
        // again and recurse.
        return readIdentifier(SystemApi.Telephony.LINE1_NUMBER, MtTelephonyManagerImpl.super::getLine1Number);
    }

    @Override
    public String getDeviceId() {
        return readIdentifier(SystemApi.Telephony.DEVICE_ID, MtTelephonyManagerImpl.super::getDeviceId);
    }

    @Override
    public String getDeviceId(int slotIndex) {
        // Example: slot 1 uses key DEVICE_ID_SLOT_INDEX + "1", so its cached value is separate
        // from slot 0 and from the no-argument getDeviceId.
        return readIdentifier(SystemApi.Telephony.DEVICE_ID_SLOT_INDEX + slotIndex, () -> MtTelephonyManagerImpl.super.getDeviceId(slotIndex));
    }

    @Override
    public String getImei() {
        return readIdentifier(SystemApi.Telephony.IMEI, MtTelephonyManagerImpl.super::getImei);
    }

    @Override
    public String getImei(int slotIndex) {
        // Per-slot key and caching work the same way as getDeviceId(int).
        return readIdentifier(SystemApi.Telephony.IMEI_SLOT_INDEX + slotIndex, () -> MtTelephonyManagerImpl.super.getImei(slotIndex));
    }

    @Override
    public String getMeid() {
        return readIdentifier(SystemApi.Telephony.MEID, MtTelephonyManagerImpl.super::getMeid);
    }

    @Override
    public String getMeid(int slotIndex) {
        return readIdentifier(SystemApi.Telephony.MEID_SLOT_INDEX + slotIndex, () -> MtTelephonyManagerImpl.super.getMeid(slotIndex));
    }

    @Override
    public String getSubscriberId() {
        return readIdentifier(SystemApi.Telephony.SUBSCRIBER_ID, MtTelephonyManagerImpl.super::getSubscriberId);
    }

    @Override
    public String getSimSerialNumber() {
        return readIdentifier(SystemApi.Telephony.SIM_SERIAL_NUMBER, MtTelephonyManagerImpl.super::getSimSerialNumber);
    }

    @Override
    public String getVoiceMailNumber() {
        return readIdentifier(SystemApi.Telephony.VOICE_MAIL_NUMBER, MtTelephonyManagerImpl.super::getVoiceMailNumber);
    }

    /**
     * Also needs "Phone.read" and is cached like the telephony identifiers.
     */
    @Override
    public String getAndroidId() {
        return readIdentifier(SystemApi.Telephony.ANDROID_ID, MtTelephonyManagerImpl.super::getAndroidId);
    }

    @Override
    public CellLocation getCellLocation() {
        // Not cacheable, so each allowed call reads the current cell location.
        return m.getSystemCallResult(SystemApi.Telephony.CELL_LOCATION, bid, LOCATION, MtTelephonyManagerImpl.super::getCellLocation);
    }

    @Override
    public List<CellInfo> getAllCellInfo() {
        // Checked against "Locate.once" and not cached; a refusal returns null, not an empty list.
        return m.getSystemCallResult(SystemApi.Telephony.ALL_CELL_INFO, bid, LOCATION, MtTelephonyManagerImpl.super::getAllCellInfo);
    }
}
