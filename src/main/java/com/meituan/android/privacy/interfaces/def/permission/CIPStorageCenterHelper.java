/*
 * Lazily creates one shared CIPStorageCenter on the channel named by cipChannle; the context
 * passed to the first getInstance call is the one used.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;

public class CIPStorageCenterHelper {

    public static CIPStorageCenterHelper helper=null;

    private String cipChannle = "permission_mo_cache";

    public final CIPStorageCenter mCenter;

    private CIPStorageCenterHelper(@NonNull Context context) {
        mCenter = CIPStorageCenter.instance(context, cipChannle, 2);
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build a single
     * helper.
     */
    public static CIPStorageCenterHelper getInstance(@NonNull Context context) {
        if (helper == null) {
            synchronized (CIPStorageCenterHelper.class) {
                if (helper == null) {
                    helper = new CIPStorageCenterHelper(context);
                }
            }
        }
        return helper;
    }
}
