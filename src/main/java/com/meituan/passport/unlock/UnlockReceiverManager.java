/*
 * One process-wide instance owns at most one receiver. registerReceiver creates it and registers
 * it both for the three unlock broadcasts and with ReceiverManager. unregisterReceiver undoes both
 * and clears the field, so the next registerReceiver starts a fresh receiver.
 */
package com.meituan.passport.unlock;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.passport.ReceiverManager;
import com.meituan.passport.UnlockBroadcastReceiver;

/**
 * Holds the one receiver of the unlock web page's answers while an unlock is under way.
 */
public class UnlockReceiverManager {
    /**
     * Volatile so the double-checked creation below never hands another thread a partly built
     * instance.
     */
    private static volatile UnlockReceiverManager instance;
    private UnlockBroadcastReceiver unlockBroadcastReceiver;

    public static UnlockReceiverManager getInstance() {
        if (instance == null) {
            synchronized (UnlockReceiverManager.class) {
                if (instance == null) {
                    instance = new UnlockReceiverManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers at most once, until unregisterReceiver.
     */
    public void registerReceiver(Context context) {
        // A second call while one is registered does nothing, so the earlier receiver keeps
        // receiving.
        if (unlockBroadcastReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(UnlockBroadcastReceiver.ACTION_UNLOCK_SUCCESS);
            filter.addAction(UnlockBroadcastReceiver.ACTION_UNLOCK_FAIL);
            filter.addAction(UnlockBroadcastReceiver.ACTION_UNLOCK_SECOND_VERIFY);
            unlockBroadcastReceiver = new UnlockBroadcastReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(unlockBroadcastReceiver, filter);
            // The same receiver object sits in both registries, so unregisterReceiver can remove
            // it from each.
            ReceiverManager.getInstance().registerReceiver(unlockBroadcastReceiver);
        }
    }

    public void unregisterReceiver(Context context) {
        if (unlockBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(unlockBroadcastReceiver);
            ReceiverManager.getInstance().unRegisterReceiver(unlockBroadcastReceiver);
            unlockBroadcastReceiver = null;
        }
    }

    public UnlockBroadcastReceiver getUnlockBroadcastReceiver() {
        // Null when nothing is registered.
        return unlockBroadcastReceiver;
    }
}
