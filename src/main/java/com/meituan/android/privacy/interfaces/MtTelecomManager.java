/*
 * Declares the telecom queries that a guarded telecom manager answers: call state, phone accounts
 * and their numbers, and showing the in-call screen. Privacy.createTelecomManager may return null.
 * Each method carries its own minimum API level, from LOLLIPOP to Q, and callers must check
 * Build.VERSION.SDK_INT against that level before calling.
 */
package com.meituan.android.privacy.interfaces;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telecom.PhoneAccountHandle;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import java.util.List;

public interface MtTelecomManager {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void showInCallScreen(boolean showDialpad);

    @RequiresApi(api = Build.VERSION_CODES.M)
    List<PhoneAccountHandle> getCallCapablePhoneAccounts();

    @RequiresApi(api = Build.VERSION_CODES.M)
    PhoneAccountHandle getDefaultOutgoingPhoneAccount(String uriScheme);

    @RequiresApi(api = Build.VERSION_CODES.M)
    String getLine1Number(PhoneAccountHandle accountHandle);

    @RequiresApi(api = Build.VERSION_CODES.O)
    List<PhoneAccountHandle> getSelfManagedPhoneAccounts();

    /**
     * Needs API Q, the highest level in this interface. The result may be null, so check it before
     * use.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.Q)
    PhoneAccountHandle getUserSelectedOutgoingPhoneAccount();

    @RequiresApi(api = Build.VERSION_CODES.M)
    String getVoiceMailNumber(PhoneAccountHandle accountHandle);

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    boolean isInCall();

    @RequiresApi(api = Build.VERSION_CODES.O)
    boolean isInManagedCall();

    @RequiresApi(api = Build.VERSION_CODES.P)
    boolean isTtySupported();

    @RequiresApi(api = Build.VERSION_CODES.M)
    boolean isVoiceMailNumber(PhoneAccountHandle accountHandle, String number);
}
