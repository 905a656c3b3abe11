/*
 * Declares the SIM subscription queries that a guarded subscription manager answers.
 * Privacy.createSubscriptionManager may return null instead of one, so callers check the result
 * before use.
 */
package com.meituan.android.privacy.interfaces;

import android.os.Build;
import android.os.ParcelUuid;
import android.telephony.SubscriptionInfo;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import java.util.List;

public interface MtSubscriptionManager {

    SubscriptionInfo getActiveSubscriptionInfo(int subId);

    int getActiveSubscriptionInfoCount();

    SubscriptionInfo getActiveSubscriptionInfoForSimSlotIndex(int slotIndex);

    List<SubscriptionInfo> getActiveSubscriptionInfoList();

    /**
     * The three methods marked RequiresApi Q may only be called when Build.VERSION.SDK_INT is at
     * least Q; the annotation lets lint flag calls that lack that check.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    List<SubscriptionInfo> getOpportunisticSubscriptions();

    @RequiresApi(api = Build.VERSION_CODES.Q)
    List<SubscriptionInfo> getSubscriptionsInGroup(@NonNull ParcelUuid groupUuid);

    @RequiresApi(api = Build.VERSION_CODES.Q)
    boolean isActiveSubscriptionId(int subscriptionId);
}
