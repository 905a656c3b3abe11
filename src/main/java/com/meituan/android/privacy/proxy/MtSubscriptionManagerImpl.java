/*
 * Wraps the platform SubscriptionManager so that each SIM subscription query goes through
 * MtSystemCallManager.getSystemCallResult. The constructor looks up the service once. Each method
 * then checks that field and returns a default (null, 0, false or a new empty list) when it is
 * missing. Otherwise it passes a fixed key string, the stored bid, a one-element String array and
 * an anonymous SystemCall whose call() makes the real platform query. Whatever getSystemCallResult
 * returns is handed back, with a null unboxed to 0 or false in the primitive-returning methods.
 */
package com.meituan.android.privacy.proxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.meituan.android.privacy.interfaces.MtSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression and the API floor apply to every method, and callers must also check
 * SDK_INT before calling the methods marked Q.
 */
@SuppressLint("MissingPermission")
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
public class MtSubscriptionManagerImpl implements MtSubscriptionManager {

  private MtSystemCallManager mSystemCallManager;
  /**
   * Null when the context was null or the lookup threw; every method tests this before anything
   * else.
   */
  private SubscriptionManager mSubscriptionManager;
  private Context mContext;
  /**
   * Passed unchanged as the second argument of every getSystemCallResult call.
   */
  private String bid;

  public MtSubscriptionManagerImpl(@NonNull Context context, @NonNull String bid) {
    this.bid = bid;
    mContext = context;
    mSystemCallManager = new MtSystemCallManager();
    // A null context is tolerated despite @NonNull: the lookup is skipped and mSubscriptionManager
    // stays null, so each method returns its default.
    if (context != null) {
      // An exception from the lookup is swallowed, leaving the field null instead of failing
      // construction.
      try {
        mSubscriptionManager = (SubscriptionManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
      } catch (Exception e) {
        e.toString();
      }
    }

  }

  @Override
  public SubscriptionInfo getActiveSubscriptionInfo(int subId) {
    if (mSubscriptionManager == null) {
      return null;
    }
    // The key string differs per method while the bid and the array stay the same; call() runs the
    // platform query with subId captured from the parameter.
    return mSystemCallManager.<SubscriptionInfo>
        getSystemCallResult("subscription.gASInfo", bid, new String[]{"Phone.bans"},
        new MtSystemCallManager.SystemCall<SubscriptionInfo>() {
          @Override
          public SubscriptionInfo call() {
            return mSubscriptionManager.getActiveSubscriptionInfo(subId);
          }
        });
  }

  @Override
  public int getActiveSubscriptionInfoCount() {
    // Starts at 0, so a missing service or a null from getSystemCallResult both yield 0 instead of
    // a NullPointerException from unboxing.
    int result = 0;
    if (mSubscriptionManager == null) {
      return result;
    }
    Integer cached = mSystemCallManager
        .<Integer>getSystemCallResult("subscription.gASICount", bid,
            new String[]{"Phone.bans"},
            new MtSystemCallManager.SystemCall<Integer>() {
              @Override
              public Integer call() {
                return mSubscriptionManager.getActiveSubscriptionInfoCount();
              }
            });
    if (cached != null) {
      result = cached;
    }
    return result;
  }

  @Override
  public SubscriptionInfo getActiveSubscriptionInfoForSimSlotIndex(int slotIndex) {
    if (mSubscriptionManager == null) {
      return null;
    }
    return mSystemCallManager.<SubscriptionInfo>
        getSystemCallResult("subscription.gASIFSSIndex", bid,
        new String[]{"Phone.bans"}, new MtSystemCallManager.SystemCall<SubscriptionInfo>() {
          @Override
          public SubscriptionInfo call() {
            return mSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
          }
        });
  }

  @Override
  public List<SubscriptionInfo> getActiveSubscriptionInfoList() {
    if (mSubscriptionManager == null) {
      // A fresh mutable list per call, so a caller can add to it without affecting later calls.
      return new ArrayList<SubscriptionInfo>();
    }
    // There is no empty-list fallback here: if getSystemCallResult returns null, so does this
    // method.
    return mSystemCallManager.<List<SubscriptionInfo>>
        getSystemCallResult("subscription.gASIList", bid, new String[]{"Phone.bans"},
        new MtSystemCallManager.SystemCall<List<SubscriptionInfo>>() {
          @Override
          public List<SubscriptionInfo> call() {
            return mSubscriptionManager.getActiveSubscriptionInfoList();
          }
        });
  }

  @NonNull
  @Override
  @RequiresApi(api = Build.VERSION_CODES.Q)
  public List<SubscriptionInfo> getOpportunisticSubscriptions() {
    // Same fallback as getActiveSubscriptionInfoList; the Q-level platform call is made only
    // inside call().
    if (mSubscriptionManager == null) {
      return new ArrayList<SubscriptionInfo>();
    }
    return mSystemCallManager.<List<SubscriptionInfo>>
        getSystemCallResult("subscription.gOSubscriptions", bid,
        new String[]{"Phone.bans"},
        new MtSystemCallManager.SystemCall<List<SubscriptionInfo>>() {
          @Override
          public List<SubscriptionInfo> call() {
            return mSubscriptionManager.getOpportunisticSubscriptions();
          }
        });
  }

  @NonNull
  @Override
  @RequiresApi(api = Build.VERSION_CODES.Q)
  public List<SubscriptionInfo> getSubscriptionsInGroup(@NonNull ParcelUuid groupUuid) {
    if (mSubscriptionManager == null) {
      return new ArrayList<SubscriptionInfo>();
    }
    return mSystemCallManager.<List<SubscriptionInfo>>
        getSystemCallResult("subscription.gSIGroup", bid, new String[]{"Phone.bans"},
        new MtSystemCallManager.SystemCall<List<SubscriptionInfo>>() {
          @Override
          public List<SubscriptionInfo> call() {
            return mSubscriptionManager.getSubscriptionsInGroup(groupUuid);
          }
        });
  }

  @Override
  @RequiresApi(api = Build.VERSION_CODES.Q)
  public boolean isActiveSubscriptionId(int subscriptionId) {
    // Defaults to false for a missing service or a null result, e.g. cached == null leaves result
    // false.
    boolean result = false;
    if (mSubscriptionManager == null) {
      return result;
    }
    Boolean cached = mSystemCallManager
        .<Boolean>getSystemCallResult("subscription.iASId", bid,
            new String[]{"Phone.bans"},
            new MtSystemCallManager.SystemCall<Boolean>() {
              @Override
              public Boolean call() {
                return mSubscriptionManager.isActiveSubscriptionId(subscriptionId);
              }
            });
    if (cached != null) {
      result = cached;
    }
    return result;
  }
}
