/*
 * Forwards SIM subscription queries to the platform SubscriptionManager obtained from the context.
 * A missing service gives null for info objects and lists, 0 for the count and false for the
 * activity check.
 */
package com.meituan.android.privacy.interfaces.def;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.os.ParcelUuid;
import android.telephony.SubscriptionInfo;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import com.meituan.android.privacy.interfaces.MtSubscriptionManager;
import java.util.List;

/**
 * Unguarded fallback for MtSubscriptionManager: forwards each call to the platform service.
 */
public class DefSubscriptionMgr implements MtSubscriptionManager {
    protected SubscriptionManager mTarget;

    public DefSubscriptionMgr(Context context, String bid) {
        // Uses the subscription service key, which is separate from the telephony service used by
        // the telephony wrapper.
        mTarget = context == null ? null : (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
    }

    @Override
    public SubscriptionInfo getActiveSubscriptionInfo(int subId) {
        // The platform can also return null when subId is not active.
        return mTarget == null ? null : mTarget.getActiveSubscriptionInfo(subId);
    }

    @Override
    public int getActiveSubscriptionInfoCount() {
        return mTarget == null ? 0 : mTarget.getActiveSubscriptionInfoCount();
    }

    @Override
    public SubscriptionInfo getActiveSubscriptionInfoForSimSlotIndex(int slotIndex) {
        // slotIndex counts SIM slots from 0; an empty slot yields null.
        return mTarget == null ? null : mTarget.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
    }

    @Override
    public List<SubscriptionInfo> getActiveSubscriptionInfoList() {
        // The platform may itself return null instead of an empty list, so null does not always
        // mean the service is missing.
        return mTarget == null ? null : mTarget.getActiveSubscriptionInfoList();
    }

    @Override
    public List<SubscriptionInfo> getOpportunisticSubscriptions() {
        return mTarget == null ? null : mTarget.getOpportunisticSubscriptions();
    }

    @Override
    public List<SubscriptionInfo> getSubscriptionsInGroup(@NonNull ParcelUuid groupUuid) {
        // groupUuid must be non-null as annotated; it is handed to the platform without a check
        // here.
        return mTarget == null ? null : mTarget.getSubscriptionsInGroup(groupUuid);
    }

    @Override
    public boolean isActiveSubscriptionId(int subscriptionId) {
        return mTarget == null ? false : mTarget.isActiveSubscriptionId(subscriptionId);
    }
}
