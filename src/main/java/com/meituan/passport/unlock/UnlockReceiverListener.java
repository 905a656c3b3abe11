package com.meituan.passport.unlock;

import android.content.Intent;

import com.meituan.passport.ReceiverManager;

/**
 * Result of the web unlock page, which may also ask for a second verification.
 */
public interface UnlockReceiverListener extends ReceiverManager.ReceiverListener {
    void secondVerify(Intent intent);
}
