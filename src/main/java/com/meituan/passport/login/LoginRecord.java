/*
 * Keeps the last login way, phone number and country code in a private SharedPreferences file
 * behind a lazily created singleton. Login ways are stored by their string codes and read back
 * through LoginType.from, so any unrecognised stored value becomes UNKNOWN. ElderLoginType only
 * supplies codes for the elderly login pages and is never stored here.
 */
package com.meituan.passport.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Remembers how and as whom the user last logged in, so the login page opens on that way with the
 * number filled in.
 */
public class LoginRecord {
    private static final String PREFS = "passport_login_record";
    private static final String KEY_TYPE = "login_type";
    private static final String KEY_NUMBER = "login_number";
    private static final String KEY_COUNTRY_CODE = "login_country_code";
    /**
     * Volatile so that the double-checked creation in getInstance never lets another thread see a
     * half-built instance.
     */
    private static volatile LoginRecord sInstance;
    private final SharedPreferences prefs;

    public enum LoginType {
        /**
         * The code strings, not the constant names, are what is written to preferences. Renaming a
         * constant keeps old records readable, but changing a code makes earlier records read back
         * as UNKNOWN.
         */
        ACCOUNT("account"), DYNAMIC("dynamic"), CHINA_MOBILE("china_mobile"), CHINA_TELECOM("china_tele"),
        CHINA_UNICOM("china_unicom"), WEIXIN("weixin"), QQ("tencent"), FACE("face_login"), RECOMMEND("recommend"),
        UNKNOWN("-999");

        private final String code;

        LoginType(String code) {
            this.code = code;
        }

        public String uniqueCode() {
            return code;
        }

        /**
         * Used when reading preferences. If nothing was recorded, the lookup with a null code
         * matches no entry and yields UNKNOWN.
         */
        public static LoginType from(String code) {
            for (LoginType type : values()) {
                if (TextUtils.equals(type.code, code)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * The login ways of the page for elderly users.
     */
    public enum ElderLoginType {
        ELDER_CHINA_MOBILE("elder_china_mobile"), ELDER_DYNAMIC("elder_dynamic"), ELDER_ACCOUNT("elder_account");

        private final String code;

        ElderLoginType(String code) {
            this.code = code;
        }

        public String uniqueCode() {
            return code;
        }
    }

    private LoginRecord(Context context) {
        // The application context is preferred so that the singleton does not hold on to whatever
        // activity first created it; the given context is used only if it has none.
        Context app = context.getApplicationContext();
        prefs = (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Only the context of the first call is used; later contexts are ignored.
     */
    public static LoginRecord getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LoginRecord.class) {
                if (sInstance == null) {
                    sInstance = new LoginRecord(context);
                }
            }
        }
        return sInstance;
    }

    public void recordLoginType(LoginType type) {
        // apply writes in the background, so a read right after this returns the new value but the
        // disk write may still be pending.
        prefs.edit().putString(KEY_TYPE, type.uniqueCode()).apply();
    }

    public LoginType lastLoginType() {
        return LoginType.from(prefs.getString(KEY_TYPE, null));
    }

    public void recordLoginAccount(String countryCode, String number) {
        // Country code and number go in one edit so they are saved together and always belong to
        // the same login.
        prefs.edit().putString(KEY_COUNTRY_CODE, countryCode).putString(KEY_NUMBER, number).apply();
    }

    public String getLastLoginNumber() {
        // An empty string, not null, when no number has been recorded; the same holds for the
        // country code.
        return prefs.getString(KEY_NUMBER, "");
    }

    public String getLoginCountrycode() {
        return prefs.getString(KEY_COUNTRY_CODE, "");
    }
}
