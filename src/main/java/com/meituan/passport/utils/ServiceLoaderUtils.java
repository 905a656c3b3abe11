/*
 * Gives the passport code a static facade over four optional plug-in services: operator one-key
 * login, OAuth third-party login, the operator login dialog and the relation service. Each service
 * is looked up by its own business code through ServiceLoaderUtilsBase.getProvider the first time
 * a method needs it, and is then kept in a volatile static field. Every public method calls the
 * matching init method before it reads that field, so callers need no setup step. When a service
 * is absent, calls are dropped and queries fall back to a fixed value: an empty string, 0, false,
 * null or -999.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.LoginActivity;
import com.meituan.passport.api.OperatorLoginDialogProvider;
import com.meituan.passport.interfaces.OAuthProvider;
import com.meituan.passport.interfaces.OperatorInitListener;
import com.meituan.passport.interfaces.OperatorProvider;
import com.meituan.passport.interfaces.RelationInterface;
import com.meituan.passport.interfaces.UMCLoginCallback;
import com.meituan.passport.login.fragment.presenter.MobileOperatorLoginConstract;
import com.meituan.passport.plugins.OperatorSwitchCallback;

import java.util.Map;

public final class ServiceLoaderUtils {

    /**
     * Cached providers. The init methods below set each field once, under a lock. The facade
     * methods then read it directly, and volatile makes the written value visible to threads that
     * read without locking.
     */
    private static volatile OperatorProvider oprProviderGlobal;
    private static volatile RelationInterface relationInterface;
    private static volatile OperatorLoginDialogProvider dialogProviderGlobal;
    private static volatile OAuthProvider otProviderGlobal;

    /**
     * Synchronized so that concurrent first calls load the provider only once. A null result is
     * not cached, so when no operator login module exists the lookup runs again on every facade
     * call.
     */
    private static synchronized OperatorProvider initOperatorLoginProvider() {
        if (oprProviderGlobal == null) {
            oprProviderGlobal = ServiceLoaderUtilsBase.getProvider(OperatorProvider.class, "passport.operatorlogin");
        }
        return oprProviderGlobal;
    }

    /**
     * Same lazy lookup for the relation service, under the business code passport.relation.
     */
    private static synchronized RelationInterface initRelationInterface() {
        if (relationInterface == null) {
            relationInterface = ServiceLoaderUtilsBase.getProvider(RelationInterface.class, "passport.relation");
        }
        return relationInterface;
    }

    /**
     * Same lazy lookup for the operator login dialog provider.
     */
    private static synchronized OperatorLoginDialogProvider initDialogProvider() {
        if (dialogProviderGlobal == null) {
            dialogProviderGlobal = ServiceLoaderUtilsBase.getProvider(OperatorLoginDialogProvider.class, "passport.operatorlogin.dialog");
        }
        return dialogProviderGlobal;
    }

    /**
     * Same lazy lookup for the OAuth provider, which backs the third-party login methods.
     */
    private static synchronized OAuthProvider initOAuthProvider() {
        if (otProviderGlobal == null) {
            otProviderGlobal = ServiceLoaderUtilsBase.getProvider(OAuthProvider.class, "passport.oauthlogin");
        }
        return otProviderGlobal;
    }

    public static String getSecurityPhoneSceneType() {
        // The field is read right after the init call has returned it non-null. Only null is ever
        // replaced in these fields, so the field still holds that value.
        return initOperatorLoginProvider() != null ? oprProviderGlobal.getSecurityPhoneSceneType() :
                "";
    }

    /**
     * Returns 0 when the operator module is absent.
     */
    public static long beginGetPhoneNumTime() {
        return initOperatorLoginProvider() != null ? oprProviderGlobal.beginGetPhoneNumTime() : 0;
    }

    public static String getChinaMobileSecurityPhone() {
        return initOperatorLoginProvider() != null ?
                oprProviderGlobal.getChinaMobileSecurityPhone() : "";
    }

    public static boolean supportOperatorLogin() {
        // The && short-circuits, so the field is never dereferenced while it is null, and the
        // result is false when no module is present.
        return initOperatorLoginProvider() != null && oprProviderGlobal.supportOperatorLogin();
    }

    /**
     * Third-party login visibility comes from the OAuth provider, not the operator provider.
     */
    public static boolean showThirdLogin() {
        return initOAuthProvider() != null && otProviderGlobal.showThirdLogin();
    }

    public static void initOperatorLogin(FragmentActivity fragmentManager) {
        if (initOperatorLoginProvider() != null) {
            oprProviderGlobal.initOperatorLogin(fragmentManager);
        }
    }

    /**
     * Uses the fixed source label "otherBusiness" when the caller gives none.
     */
    public static void initAndPreLogin(LoginActivity.PreLoginCallback callback) {
        initAndPreLogin("otherBusiness", callback);
    }

    public static void initAndPreLogin(String oneKeySource, LoginActivity.PreLoginCallback callback) {
        // With no operator module the callback is not invoked here at all, so a caller must not
        // rely on it firing.
        if (initOperatorLoginProvider() != null) {
            oprProviderGlobal.initAndPreLogin(oneKeySource, callback);
        }

    }

    public static void removeOperatorInitListener(OperatorInitListener listener) {
        if (initOperatorLoginProvider() != null) oprProviderGlobal.removeOperatorInitListener(listener);
    }

    public static void addOperatorInitListener(Context context, OperatorInitListener listener) {
        // With no module the listener is not registered anywhere, so it is never notified through
        // this path.
        if (initOperatorLoginProvider() != null) oprProviderGlobal.addOperatorInitedListener(context,listener);
    }

    public static MobileOperatorLoginConstract.Presenter createOperatorLoginPresenter(Fragment fragment,
                                                                                      MobileOperatorLoginConstract.View view) {
        // Returns null when the module is absent, so callers must null-check the presenter before
        // use.
        return initOperatorLoginProvider() != null ? oprProviderGlobal.createOperatorLoginPresenter(fragment, view) : null;

    }

    public static void onActivityResult(Fragment target, String operatorType, int requestCode, int resultCode, Intent data) {
        // Activity results are routed to the OAuth provider, together with the operator type the
        // caller passes.
        if (initOAuthProvider() != null) otProviderGlobal.onActivityResult(target, operatorType, requestCode, resultCode, data);
    }

    public static void hideOperatorLoginDialog(FragmentActivity fragmentManager) {
        if (initDialogProvider() != null) dialogProviderGlobal.hideOperatorLoginDialog(fragmentManager);
    }

    public static void showOperatorLoginDialog(FragmentActivity fragmentManager, Map<String, String> map) {
        // The log entry is written before the availability check, so it appears even when no
        // dialog can be shown.
        LoganManager.w("ServiceLoaderUtils.showOperatorLoginDialog", "", "");
        if (initDialogProvider() != null) dialogProviderGlobal.showOperatorLoginDialog(fragmentManager, map);
    }

    public static int getPreloginState() {
        // Returns -999 when the operator module is absent.
        return initOperatorLoginProvider() != null ? oprProviderGlobal.getPreloginState() : -999;
    }

    public static Intent createOAuthLoginIntent(String oAuthLoginType) {
        // Returns null without an OAuth provider, so there is no intent to start.
        return initOAuthProvider() != null ? otProviderGlobal.createOAuthLoginIntent(oAuthLoginType) : null;
    }

    public static OperatorSwitchCallback getOperatorSwitchCallback(Context context){
        return initOperatorLoginProvider() != null ? oprProviderGlobal.getOperatorSwitchCallback(context) : null;
    }

    public static void getAccessToken(UMCLoginCallback callback){
        if(initOperatorLoginProvider() != null){
            oprProviderGlobal.getAccessToken(callback);
        }
    }

    public static void loginFailed(String operatorType, int requestCode, Fragment target, MobileOperatorLoginConstract.Presenter presenter) {
        if (initOperatorLoginProvider() != null)
            oprProviderGlobal.loginFailed(operatorType, requestCode, target, presenter);
    }

    public static boolean hasOneKeyLoginModule(){
        // True exactly when the operator provider could be loaded; calling this also triggers that
        // load.
        return initOperatorLoginProvider() != null;
    }

    public static void showOpenMinorDialog(FragmentActivity manager, long timeOut, boolean isWarn, String phone) {

        // Relation calls are silently skipped when no relation service is found.
        if (initRelationInterface() != null) {
            relationInterface.showOpenMinorDialog(manager, timeOut, isWarn, phone);
        }
    }

    public static void noticeRelationOnForeground() {
        // Foreground and background notices are forwarded as is. Nothing is stored here between
        // the two calls.
        if (initRelationInterface() != null) {
            relationInterface.onForeground();
        }
    }

    public static void noticeRelationOnBackground() {
        if (initRelationInterface() != null) {
            relationInterface.onBackground();
        }
    }
}
