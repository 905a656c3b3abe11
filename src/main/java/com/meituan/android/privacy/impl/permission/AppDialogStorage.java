package com.meituan.android.privacy.impl.permission;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.privacy.interfaces.def.permission.AbstractPermission;

/**
 * Remembers the in-app permission dialogs: when each was last shown and whether the user accepted,
 * per business id or per permission id.
 */
public class AppDialogStorage {
    private static final String CHANNEL = "privacy_app_dialog";
    private static volatile AppDialogStorage sInstance;
    private final CIPStorageCenter mCenter;

    private AppDialogStorage(Context context) {
        mCenter = CIPStorageCenter.instance(context, CHANNEL, 2);
    }

    public static AppDialogStorage getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (AppDialogStorage.class) {
                if (sInstance == null) {
                    sInstance = new AppDialogStorage(context);
                }
            }
        }
        return sInstance;
    }

    public BusinessStorage getBusinessStorage(String bid) {
        return new BusinessStorage("bid_" + bid + "_");
    }

    public BusinessStorage getPermissionStorage(String permissionId) {
        return new BusinessStorage("perm_" + permissionId + "_");
    }

    public class BusinessStorage {
        private final String prefix;

        BusinessStorage(String prefix) {
            this.prefix = prefix;
        }

        /**
         * True when the user accepted the in-app dialog of this permission.
         */
        public boolean isAcceptInApp(@NonNull AbstractPermission permission) {
            return mCenter.getBoolean(prefix + permission.getAppDialogPermissionId() + "_accept", false);
        }

        /**
         * True when the dialog of this permission was never shown, or was shown more than
         * intervalSeconds ago.
         */
        public boolean shouldShowPermissionDialog(long intervalSeconds, @Nullable AbstractPermission permission) {
            if (permission == null) {
                return false;
            }
            long last = mCenter.getLong(prefix + permission.getAppDialogPermissionId() + "_time", 0L);
            return last == 0L || System.currentTimeMillis() - last >= intervalSeconds * 1000L;
        }

        /**
         * Records that the dialog of permissionId was shown now, and the user's answer when known
         * (null while the dialog is still open).
         */
        public void savePermissionState(String permissionId, @Nullable Boolean accepted) {
            mCenter.setLong(prefix + permissionId + "_time", System.currentTimeMillis());
            if (accepted != null) {
                mCenter.setBoolean(prefix + permissionId + "_accept", accepted);
            }
        }
    }
}
