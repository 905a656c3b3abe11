package com.meituan.passport.sso;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.passport.utils.PassportConstants;
import com.meituan.passport.utils.Utils;

/**
 * Passport's stored values: the passport channel, and the avatar of the account last logged in with
 * each phone number (kept under the number's digest, not the number).
 */
public class SSOSharePrefrenceHelper {
    private static final String KEY_AVATAR_PREFIX = "user_avatar_";

    public static CIPStorageCenter getPassportCIPStorage(Context context) {
        return CIPStorageCenter.instance(context, PassportConstants.CHANNEL_STORAGE_PASSPORT, 2);
    }

    public static String getUserAvatarUrl(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return "";
        }
        return getPassportCIPStorage(context).getString(KEY_AVATAR_PREFIX + Utils.convertToMD5(phone), "");
    }

    public static void saveUserAvatarUrl(Context context, String phone, String avatarUrl) {
        if (context == null || TextUtils.isEmpty(phone) || avatarUrl == null) {
            return;
        }
        getPassportCIPStorage(context).setString(KEY_AVATAR_PREFIX + Utils.convertToMD5(phone), avatarUrl);
    }
}
