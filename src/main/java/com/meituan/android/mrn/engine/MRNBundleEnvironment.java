/*
 * Maps a stored environment choice ("product", "test" or "localServer") to an asset path prefix
 * and check-update base URLs. The choice is read from storage under one key with "product" as the
 * default, and it is written by the two setters, which then call MRNUpdater's
 * setCheckUpdateService. Any stored value outside the three names is handled as product.
 */
package com.meituan.android.mrn.engine;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.debug.interfaces.MRNDebugManagerFactory;
import com.meituan.android.mrn.update.MRNUpdater;

import java.util.Locale;
import java.util.Objects;

public class MRNBundleEnvironment {

    public static final String MRN_LOCAL_SERVER_ENVIRONMENT = "localServer";
    public static final String MRN_PRODUCT_ENVIRONMENT = "product";
    public static final String MRN_TEST_ENVIRONMENT = "test";

    public static final String STORE_KEY_CHECK_UPDATE_ENVIRONMENT = "mrn-mrn_check_update_environment";
    public static final String RELEASE_CHECK_UPDATE_BASE_URL = "https://dd.release.example/";
    public static final String TEST_CHECK_UPDATE_BASE_URL = "https://ddapi.test.example/";
    public static final String RELEASE_DEGRADE_CHECK_UPDATE_BASE_URL = "https://ddplus.cdn.example/v1/BUCKET_ID_PLACEHOLDER/";
    public static final String TEST_DEGRADE_CHECK_UPDATE_BASE_URL = "https://storage.test.example/";

    private static final String ASSETS_PREFIX_PATH_PRODUCT = "";
    private static final String ASSETS_PREFIX_PATH_TEST = "test/";

    /**
     * Only "test" gets the "test/" prefix, while localServer and unknown values use the empty
     * product prefix. The method reads storage directly, with the same key and default as
     * getCurrentMrnEnvironment.
     */
    public static String getBundleEnvPrefixPath(Context context) {
        String checkUpdateEnv = MRNCIPStorageCenter.getString(context, STORE_KEY_CHECK_UPDATE_ENVIRONMENT, MRN_PRODUCT_ENVIRONMENT);
        // A null stored value fails here with NullPointerException, before the switch is reached.
        Objects.requireNonNull(checkUpdateEnv);
        switch (checkUpdateEnv) {
            case MRN_PRODUCT_ENVIRONMENT:
                return ASSETS_PREFIX_PATH_PRODUCT;
            case MRN_TEST_ENVIRONMENT:
                return ASSETS_PREFIX_PATH_TEST;
            default:
                return ASSETS_PREFIX_PATH_PRODUCT;
        }
    }

    public static String getCurrentCheckUpdateUrl(Context context) {
        String checkUpdateEnv = getCurrentMrnEnvironment(context);
        Objects.requireNonNull(checkUpdateEnv);
        switch (checkUpdateEnv) {
            case MRN_PRODUCT_ENVIRONMENT:
                return RELEASE_CHECK_UPDATE_BASE_URL;
            case MRN_TEST_ENVIRONMENT:
                return TEST_CHECK_UPDATE_BASE_URL;
            case MRN_LOCAL_SERVER_ENVIRONMENT:
                return getDevServerURL(MRNDebugManagerFactory.create().getDefaultDebugHost());
            default:
                return RELEASE_CHECK_UPDATE_BASE_URL;
        }
    }

    /**
     * For the degrade URL, localServer shares the test URL.
     */
    public static String getCurrentDegradeCheckUpdateUrl(Context context) {
        String checkUpdateEnv = getCurrentMrnEnvironment(context);
        Objects.requireNonNull(checkUpdateEnv);
        switch (checkUpdateEnv) {
            case MRN_PRODUCT_ENVIRONMENT:
                return RELEASE_DEGRADE_CHECK_UPDATE_BASE_URL;
            case MRN_LOCAL_SERVER_ENVIRONMENT:
            case MRN_TEST_ENVIRONMENT:
                return TEST_DEGRADE_CHECK_UPDATE_BASE_URL;
            default:
                return RELEASE_DEGRADE_CHECK_UPDATE_BASE_URL;
        }
    }

    private static String getDevServerURL(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return String.format(Locale.US, "http://%s/", host);
    }

    /**
     * A null or empty env is ignored, leaving the stored choice and the updater untouched. Any
     * other string is stored as given, even one outside getCheckUpdateEnvArray, and the getters
     * then treat it as product.
     */
    public static void setCheckUpdateEnv(Context context, String env) {
        if (TextUtils.isEmpty(env)) {
            return;
        }
        MRNCIPStorageCenter.setString(context, STORE_KEY_CHECK_UPDATE_ENVIRONMENT, env);
        MRNUpdater.getShareInstance().setCheckUpdateService();
    }

    public static void setCheckUpdateEnvTest(Context context) {
        MRNCIPStorageCenter.setString(context, STORE_KEY_CHECK_UPDATE_ENVIRONMENT, MRN_TEST_ENVIRONMENT);
        MRNUpdater.getShareInstance().setCheckUpdateService();
    }

    /**
     * A new array is built on each call, so callers may change it; its order is product, test,
     * localServer.
     */
    public static String[] getCheckUpdateEnvArray() {
        String[] updateEnvArray = {MRN_PRODUCT_ENVIRONMENT, MRN_TEST_ENVIRONMENT, MRN_LOCAL_SERVER_ENVIRONMENT};
        return updateEnvArray;
    }


    public static String getCurrentMrnEnvironment(Context context) {
        return MRNCIPStorageCenter.getString(context, STORE_KEY_CHECK_UPDATE_ENVIRONMENT, MRN_PRODUCT_ENVIRONMENT);
    }

    /**
     * Returns true only for the exact string "product"; a null stored value makes equals throw.
     */
    public static boolean isProductEnv(Context context) {
        String env = getCurrentMrnEnvironment(context);
        return env.equals(MRN_PRODUCT_ENVIRONMENT);
    }
}
