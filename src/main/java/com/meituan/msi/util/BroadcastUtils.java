/*
 * Unregisters a broadcast receiver, ignoring a null context and logging rather than throwing when
 * the framework rejects the receiver with IllegalArgumentException, as it does for one that is not
 * registered.
 */
package com.meituan.msi.util;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.meituan.msi.log.ApiLog;

public class BroadcastUtils {

    public static void unregisterReceiverSafely(final Context context, final BroadcastReceiver receiver) {
        if(context == null){
            return;
        }
        try{
            context.unregisterReceiver(receiver);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            ApiLog.loganLogic(Utils.getErrorMessage("broadcast",e));
        }

    }
}
