/*
 * Wraps the platform telecom service behind the MtTelecomManager interface. The constructor looks
 * the service up once through the context the base class holds. Every method then forwards to that
 * service while it is present. When the service is absent, each method returns a fixed fallback
 * instead: an empty list, null or false, or it does nothing.
 */
package com.meituan.android.privacy.interfaces.def;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.meituan.android.privacy.interfaces.MtTelecomManager;

import java.util.ArrayList;
import java.util.List;

public class DefTelecomMgr extends DefBaseMgr implements MtTelecomManager {
    /**
     * Stays null when the context is null or the lookup throws, and every method checks it before
     * use.
     */
    private TelecomManager manager;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DefTelecomMgr(Context context, String type) {
        super(context, type);
        // Any exception from the lookup is swallowed, so construction still succeeds and the
        // object falls back to its no-service answers.
        try {
            if (null != mContext) {
                manager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * These annotations only silence lint. No method here checks the SDK level or the call
     * permission itself, so callers must meet both before calling.
     */
    @Override
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void showInCallScreen(boolean showDialpad) {
        // Without the service the request is silently dropped, and the caller gets no signal.
        if (manager != null) {
            manager.showInCallScreen(showDialpad);
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public List<PhoneAccountHandle> getCallCapablePhoneAccounts() {
        if (manager == null) {
            // A new empty list rather than null, so callers can iterate the result without a null
            // check.
            return new ArrayList<>();
        }
        return manager.getCallCapablePhoneAccounts();
    }

    @Override
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public PhoneAccountHandle getDefaultOutgoingPhoneAccount(String uriScheme) {
        if (manager == null) {
            // This null cannot be told apart from the platform itself reporting no default
            // account.
            return null;
        }
        return manager.getDefaultOutgoingPhoneAccount(uriScheme);
    }

    @Override
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public String getLine1Number(PhoneAccountHandle accountHandle) {
        if (manager == null) {
            return null;
        }
        return manager.getLine1Number(accountHandle);
    }

    @Override
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.O)
    public List<PhoneAccountHandle> getSelfManagedPhoneAccounts() {
        if (manager == null) {
            return new ArrayList<>();
        }
        return manager.getSelfManagedPhoneAccounts();
    }

    @Override
    @SuppressLint("MissingPermission")
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public PhoneAccountHandle getUserSelectedOutgoingPhoneAccount() {
        if (manager == null) {
            return null;
        }
        return manager.getUserSelectedOutgoingPhoneAccount();
    }

    @Override
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public String getVoiceMailNumber(PhoneAccountHandle accountHandle) {
        if (manager == null) {
            return null;
        }
        return manager.getVoiceMailNumber(accountHandle);
    }

    @Override
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean isInCall() {
        if (manager == null) {
            // The fallback reads as "not in a call", the same answer a real idle device would
            // give.
            return false;
        }
        return manager.isInCall();
    }

    @Override
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean isInManagedCall() {
        if (manager == null) {
            return false;
        }
        return manager.isInManagedCall();
    }

    @Override
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.P)
    public boolean isTtySupported() {
        if (manager == null) {
            return false;
        }
        return manager.isTtySupported();
    }

    @Override
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isVoiceMailNumber(PhoneAccountHandle accountHandle, String number) {
        // Without the service every number is reported as not a voicemail number.
        if (manager == null) {
            return false;
        }
        return manager.isVoiceMailNumber(accountHandle, number);
    }
}
