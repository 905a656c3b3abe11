/*
 * Holds one process-wide operator SDK client and drives one-tap login through it. The first
 * getInstance call keeps the application context and detects the SIM operator code. When a login
 * config later arrives through the switch callback, the class checks whether the detected
 * operator's switch is open and, if so, builds the client with that operator hook's app id and
 * key. Progress goes to the registered NotifyDataChangeCallback, and any event raised before
 * setNotifyDataChangeCallback is called is dropped. Once the client exists, preLogin fetches the
 * masked phone (and, for operator 3, a token that login can reuse until it expires); otherwise
 * login requests a fresh token.
 */
package com.meituan.passport.onekeylogin;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.passport.Config;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.interfaces.UMCLoginCallback;
import com.meituan.passport.plugins.OperatorHook;
import com.meituan.passport.plugins.OperatorSwitchCallback;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.LoginConfigResult;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.Utils;
import com.meituan.umc.library.OperatorClient;
import com.meituan.umc.library.callback.PhoneInfoCallback;
import com.meituan.umc.library.callback.TokenCallback;
import com.meituan.umc.library.entity.PhoneInfoResult;
import com.meituan.umc.library.entity.TokenResult;
import com.sankuai.android.jarvis.Jarvis;

public final class OperatorLoginUtil {

    private static final String LOG_TAG = "OperatorLoginUtil";
    /**
     * Lazily created singleton; see getInstance.
     */
    private static OperatorLoginUtil sOperatorLoginUtil;
    private Context mContext;
    private OperatorClient mOperatorClient;
    /**
     * Operator code read from OperatorClient.getOperatorType. Only "1", "2" and "3" lead to a
     * client build; any other value, including null, leaves the client unbuilt.
     */
    private String mCurrentOperator;
    /**
     * Consent flag set by submitPolicyGrantResult; it is applied to the client only on the
     * asynchronous build path used for operator 2.
     */
    private boolean isUnicomSDKNewAuth;

    /**
     * Static guard, so initOperatorType runs at most once per process.
     */
    private static boolean operatorInited = false;
    private NotifyDataChangeCallback mDataChangeCallback;
    private static final int TIMEOUT_HTTP = 5000;

    /**
     * Only the single-argument onSucceed acts, passing the login config to initOperatorSwitch; the
     * two-argument variant and failures are ignored.
     */
    private OperatorSwitchCallback mOperatorSwitchCallback = new OperatorSwitchCallback() {
        @Override
        public void onSucceed(LoginConfigResult loginConfigResult) {
            initOperatorSwitch(loginConfigResult);
        }

        @Override
        public void onSucceed(LoginConfigResult loginConfigResult, boolean isChange) {
            //nothing
        }

        @Override
        public void onFailed(Throwable throwable) {
            //nothing
        }
    };

    private OperatorLoginUtil(Context vContext) {
        // With no usable context, mContext stays null and no operator is detected, so any later
        // initOperatorClient call fails its mContext check and reports operatorClientInitFail.
        if (vContext == null || vContext.getApplicationContext() == null) {
            return;
        }
        mContext = vContext.getApplicationContext();
        initOperator(mContext);
    }

    /**
     * The context only matters on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static OperatorLoginUtil getInstance(Context context) {
        if (sOperatorLoginUtil == null) {
            sOperatorLoginUtil = new OperatorLoginUtil(context);
        }
        return sOperatorLoginUtil;
    }

    /**
     * Reports the outcome of a build: inited when a client exists, otherwise init fail. Nothing is
     * reported when no data callback is registered.
     */
    private void callbackOperatorClientInited() {
        if (Config.isDebug()) {
            System.out.println("LoginActivity-->OperatorLoginUtil:operatorClient init success");
        }
        if (mOperatorClient != null && mDataChangeCallback != null) {
            mDataChangeCallback.operatorClientInited();
            LoganManager.w("OperatorLoginUtil.initOperatorClient","operatorClient has initialized","");
        } else if (mDataChangeCallback != null) {
            mDataChangeCallback.operatorClientInitFail();
            LoganManager.w("OperatorLoginUtil.initOperatorClient","operatorClient init fail","");
        }
    }

    private void initOperator(Context context) {
        if (operatorInited == false) {
            initOperatorType(context);
            operatorInited = true;
        }
    }

    private void initOperatorSwitch(LoginConfigResult loginConfigResult) {
        if (loginConfigResult == null || loginConfigResult.operatorSwitchData == null) {
            return;
        }
        // When all three switches are closed, one-tap login is unavailable whatever operator was
        // detected.
        if (!loginConfigResult.operatorSwitchData.mobileOperatoeOpen
                && !loginConfigResult.operatorSwitchData.telecomOperatorOpen
                && !loginConfigResult.operatorSwitchData.unicomOperatorOpen) {
            if (mDataChangeCallback != null) {
                mDataChangeCallback.dataInvalid();
            }
            LoganManager.w("OperatorLoginUtil.initOperatorSwitch","switches are closed","");
            return;
        }

        // Each branch builds the client only when the switch for the detected operator is open.
        // For example, operator "2" with only the mobile switch open reports dataInvalid. An
        // operator code other than "1", "2" or "3" matches no branch and sends no callback.
        if (TextUtils.equals(getCurrentOperator(), "1")) {
            if (loginConfigResult.operatorSwitchData.mobileOperatoeOpen) {
                initOperatorClient("1");
                // dataValid is sent after initOperatorClient returns. For operators 1 and 3 it
                // therefore follows the init callbacks; for operator 2 the init result may arrive
                // later from the worker thread.
                if (mDataChangeCallback != null) {
                    mDataChangeCallback.dataValid();
                }
            } else {
                if (mDataChangeCallback != null) {
                    mDataChangeCallback.dataInvalid();
                }
                LoganManager.w("OperatorLoginUtil.initOperatorSwitch","current operator is Mobile but switch is closed","");
            }
        } else if (TextUtils.equals(getCurrentOperator(), "3")) {
            if (loginConfigResult.operatorSwitchData.telecomOperatorOpen) {
                initOperatorClient("3");
                if (mDataChangeCallback != null) {
                    mDataChangeCallback.dataValid();
                }
            } else {
                if (mDataChangeCallback != null) {
                    mDataChangeCallback.dataInvalid();
                }
                LoganManager.w("OperatorLoginUtil.initOperatorSwitch","current operator is DianXin but switch is closed","");
            }
        } else if (TextUtils.equals(getCurrentOperator(), "2")) {
            if (loginConfigResult.operatorSwitchData.unicomOperatorOpen) {
                initOperatorClient("2");
                if (mDataChangeCallback != null) {
                    mDataChangeCallback.dataValid();
                }
            } else {
                if (mDataChangeCallback != null) {
                    mDataChangeCallback.dataInvalid();
                }
                LoganManager.w("OperatorLoginUtil.initOperatorSwitch","current operator is Unicom but switch is closed","");
            }
        }
    }

    private void initOperatorType(Context context) {
        // A throwaway OperatorClient is used only to read the operator type; it is not kept as
        // mOperatorClient.
        mCurrentOperator = new OperatorClient().getOperatorType(context);
        LoganManager.w("OperatorLoginUtil.initOperatorType", "currentOperator is ", mCurrentOperator);
    }

    /**
     * 初始化运营商 sdk
     *
     * @param currentOperator 1：移动；2：联通；3：电信
     */

    public void initOperatorClient(String currentOperator) {
        // Picks the hook for the operator code: "2" uses the V2 hook and an asynchronous build,
        // while "1" and "3" build synchronously. An unknown code leaves id, key and hook null and
        // ends in operatorClientInitFail.
        String appId = null;
        String appKey = null;
        boolean isAsyncInit = false;
        OperatorHook operatorHook = null;
        switch (currentOperator) {
            case "1":
                isAsyncInit = false;
                operatorHook = PassportPlugins.getInstance().getMobileOperatorHook();
                if (operatorHook != null) {
                    appId = operatorHook.getAppId();
                    appKey = operatorHook.getAppKey();
                }
                break;
            case "2":
                isAsyncInit = true;
                operatorHook = PassportPlugins.getInstance().getUnicomOperatorHookV2();
                if (operatorHook != null) {
                    appId = operatorHook.getAppId();
                    appKey = operatorHook.getAppKey();
                }
                break;
            case "3":
                isAsyncInit = false;
                operatorHook = PassportPlugins.getInstance().getTelecomOperatorHook();
                if (operatorHook != null) {
                    appId = operatorHook.getAppId();
                    appKey = operatorHook.getAppKey();
                }
                break;

            default:
                break;
        }
        // appKey 不写入日志
        String maskedAppKey = TextUtils.isEmpty(appKey) ? appKey : "******";
        LoganManager.w("OperatorLoginUtil.initOperatorClient", "parameter's value: ", "appId:" + appId + ", appKey" + maskedAppKey);
        if (Config.isDebug()) {
            System.out.println("LoginActivity-->OperatorLoginUtil,appId:" + appId + ", appKey" + maskedAppKey);
        }
        if (operatorHook != null) {
            // The hook becomes the current operator hook even if the id/key check below fails;
            // OperatorLoginResultUtil reads it for its statistics.
            PassportPlugins.getInstance().registerCurrentOperatorHook(operatorHook);
            LoganManager.w("OperatorLoginUtil.initOperatorClient", "parameter's value: ", "operatorHook:"+String.valueOf(operatorHook.getClass()));
        }
        // A missing id, key or application context reports operatorClientInitFail and builds
        // nothing.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || mContext == null) {
            if (mDataChangeCallback != null) {
                mDataChangeCallback.operatorClientInitFail();
            }
            return;
        }

        createOperatorClient(appId, appKey, isAsyncInit);
        // The asynchronous path reports from its worker thread, so reporting here is done only for
        // the synchronous build.
        if (!isAsyncInit) {
            callbackOperatorClientInited();
        }
    }

    /**
     * Announces the start, then builds a client only if none exists, so a second call keeps the
     * first client even if it gets a different id and key.
     */
    private void createOperatorClient(final String appId, final String appKey, boolean isAsyncInit) {
        if (mDataChangeCallback != null) {
            mDataChangeCallback.operatorClientInitStart();
        }
        if (isAsyncInit) {
            if (mOperatorClient == null) {
                // The client is built on a separate thread; the consent flag is applied after the
                // build, and the init callback runs on that thread, not the caller's.
                Jarvis.newThread("createOperatorClient.operatorClientNew", new Runnable() {
                            @Override
                            public void run() {
                                OperatorClient.Builder operatorClient = new OperatorClient.Builder();
                                operatorClient.context(mContext);
                                operatorClient.appId(appId);
                                operatorClient.appKey(appKey);
                                operatorClient.disableTestMode();
                                operatorClient.disableLogCollection();
                                mOperatorClient = operatorClient.build();
                                mOperatorClient.setNewAuth(isUnicomSDKNewAuth);
                                callbackOperatorClientInited();
                                LoganManager.w("OperatorLoginUtil.createOperatorClient", "create operatorClient 异步", "");
                            }
                        }).start();
            } else {
                // On the async path an already built client is reported at once; the sync path
                // leaves reporting to initOperatorClient.
                callbackOperatorClientInited();
            }

        } else {
            if (mOperatorClient == null) {
                OperatorClient.Builder operatorClient = new OperatorClient.Builder();
                operatorClient.context(mContext);
                operatorClient.appId(appId);
                operatorClient.appKey(appKey);
                operatorClient.disableTestMode();
                operatorClient.disableLogCollection();
                mOperatorClient = operatorClient.build();
                LoganManager.w("OperatorLoginUtil.createOperatorClient", "create operatorClient 同步", "");
            }
        }
    }

    /**
     * 获取token
     */
    public void login(final UMCLoginCallback callback) {
        // Without a built client the request is dropped and the callback is never invoked.
        if (mOperatorClient == null) {
            if (Config.isDebug()) {
                System.out.println("LoginActivity-->OperatorLoginUtil:operatorClient not init");
            }
            return;
        }
        // For operator 3, a token cached by preLogin is used once if it has a token and id, has
        // not expired, and its phone matches the masked phone held by OperatorLoginCenter. The
        // cache is then cleared, so the next login goes to the SDK.
        if (TextUtils.equals(getCurrentOperator(), "3") && callback != null) {
            UMCPhoneResultBean umcPhoneResultBean = OperatorLoginCenter.INSTANCE.getUmcPhoneResultBean();
            if (umcPhoneResultBean != null
                    && TextUtils.equals(umcPhoneResultBean.securityphone, OperatorLoginCenter.INSTANCE.getSecurityPhone())
                    && !TextUtils.isEmpty(umcPhoneResultBean.accessToken)
                    && !TextUtils.isEmpty(umcPhoneResultBean.uniqueId)
                    && umcPhoneResultBean.expiredTime > System.currentTimeMillis()) {
                UMCLoginCallback.UMCLoginResultBean umcLoginResultBean = new UMCLoginCallback.UMCLoginResultBean();
                umcLoginResultBean.accessToken = umcPhoneResultBean.accessToken;
                umcLoginResultBean.uniqueId = umcPhoneResultBean.uniqueId;
                callback.onSuccess(umcLoginResultBean);
                if (Config.isDebug()) {
                    System.out.println("LoginActivity-->OperatorLoginUtil,cache UMCLoginResultBean = " + umcLoginResultBean.toString());
                }
                OperatorLoginCenter.INSTANCE.setUmcPhoneResultBean(null);
                return;
            }
        }
        if (Config.isDebug()) {
            System.out.println("LoginActivity-->OperatorLoginUtil,not use cache UMCLoginResultBean");
        }
        // The metrics record the start of the token request here; onSuccess records success, and
        // onFail records nothing.
        MetricsUtil.reportGetOperatorToken("发起");

        mOperatorClient.requestToken(new TokenCallback() {
            @Override
            public void onSuccess(TokenResult token) {
                if (callback != null) {
                    UMCLoginCallback.UMCLoginResultBean umcLoginResultBean = new UMCLoginCallback.UMCLoginResultBean();
                    // A null token still produces onSuccess, with an empty result bean.
                    if (token != null) {
                        umcLoginResultBean.accessToken = token.accessToken;
                        umcLoginResultBean.uniqueId = token.uniqueId;
                        umcLoginResultBean.extraToken = token.extraToken;
                        umcLoginResultBean.operator = token.operator;
                    }
                    callback.onSuccess(umcLoginResultBean);
                }
                MetricsUtil.reportGetOperatorToken("成功");
            }

            @Override
            public void onFail(int i, String s) {
                if (callback != null) {
                    callback.onFail(i, s);
                }
            }
        });
    }

    /**
     * Follows the same null-client rule as login. On success the bean carries the masked phone;
     * for operator 3 it also carries the token, id and an expiry time used by login's cache.
     */
    public void preLogin(final UMCGetPhoneInfoCallback callback) {
        if (mOperatorClient == null) {
            if (Config.isDebug()) {
                System.out.println("LoginActivity-->OperatorLoginUtil:operatorClient not init");
            }
            return;
        }
        mOperatorClient.requestPhoneInfo(new PhoneInfoCallback() {
            @Override
            public void onSuccess(PhoneInfoResult token) {
                LoganManager.w("OperatorLoginUtil.preLogin", "onSuccess", "securityphone is " + (token != null ? token.securityPhone : ""));
                if (callback != null) {
                    UMCPhoneResultBean umcPhoneResultBean = new UMCPhoneResultBean();
                    if (token != null) {
                        umcPhoneResultBean.securityphone = token.securityPhone;
                        if (TextUtils.equals(getCurrentOperator(), "3")) {
                            umcPhoneResultBean.accessToken = token.accessToken;
                            // The expiry keeps a 60-second margin and is never earlier than now:
                            // expiresIn 600 gives now + 540000 ms, and expiresIn 30 gives now.
                            long validTime = (token.expiresIn - 60) <= 0 ? 0 : (token.expiresIn - 60);
                            umcPhoneResultBean.expiredTime = System.currentTimeMillis() + validTime * 1000;
                            umcPhoneResultBean.uniqueId = token.uniqueId;
                        }
                    }
                    callback.onSuccess(umcPhoneResultBean);
                }
            }

            @Override
            public void onFail(int i, String s) {
                LoganManager.w("OperatorLoginUtil.preLogin", "onFail", "code is " + i + ", errorMsg is " + s);
                if (callback != null) {
                    callback.onFail(i, s);
                }
            }
        });
    }

    /**
     * Stores the uppercased MD5 string of the phone in shared storage. A null MD5 result stores an
     * empty string, and a null phone stores nothing.
     */
    public void saveEncryptedPhoneNo(String phone) {
        if (phone == null) {
            return;
        }
        String maskedMobile = Utils.convertToMD5(phone);
        if (maskedMobile != null) {
            maskedMobile = maskedMobile.toUpperCase();
        } else {
            maskedMobile = "";
        }

        StorageUtil.putSharedValue(mContext, "Channel.Account.SIMMaskMobile", maskedMobile, 0);
    }

    /**
     * 联通运营商提交授权结果
     *
     * @param isAuth 是否同意
     */
    public void submitPolicyGrantResult(boolean isAuth) {
        LoganManager.w("OperatorLoginUtil.submitPolicyGrantResult", "isAuth = " + isAuth, "");
        // Read only when the asynchronous client is built, so for operator 2 it must be set before
        // initOperatorClient runs to take effect.
        isUnicomSDKNewAuth = isAuth;
    }

    public String getCurrentOperator() {
        return mCurrentOperator;
    }

    /**
     * Maps an operator code to a login type label: null gives "-999", "1", "2" and "0" give their
     * labels, and anything else gives an empty string.
     */
    public String getLoginType(String operator){
        if (operator == null) {
            return "-999";
        }
        switch (operator) {
            case "1":
                return "china_mobile";
            case "2":
                return "china_unicom";
            case "0":
                return "china_tele";
            default:
                return "";
        }
    }
    public OperatorSwitchCallback getOperatorSwitchCallback() {
        return mOperatorSwitchCallback;
    }

    public boolean isMobileAvailable() {
        // True only when the detected operator code is "1".
        return !TextUtils.isEmpty(getCurrentOperator()) && TextUtils.equals(getCurrentOperator(), "1");
    }

    public boolean operatorClientInited() {
        // True once a client has been built; on the async path this becomes true on the worker
        // thread.
        return mOperatorClient != null;
    }

    public void setNotifyDataChangeCallback(NotifyDataChangeCallback callback) {
        // A null argument is ignored, so this method can't clear an existing callback.
        if (callback != null) {
            mDataChangeCallback = callback;
        }
    }

    /**
     * Receives the result of preLogin, passed on from the SDK's phone info callback.
     */
    public interface UMCGetPhoneInfoCallback {
        void onSuccess(UMCPhoneResultBean result);

        void onFail(int code, String errorMsg);
    }

    /**
     * Progress events raised by this class: dataValid and dataInvalid from the switch check, and
     * init start, fail or inited from client creation.
     */
    public interface NotifyDataChangeCallback {
        void dataValid();

        void dataInvalid();

        void operatorClientInitStart();

        void operatorClientInitFail();

        void operatorClientInited();
    }

    /**
     * Phone info from preLogin; accessToken, uniqueId and expiredTime (epoch milliseconds) are
     * filled only for operator 3.
     */
    public static class UMCPhoneResultBean {
        public String securityphone;
        public String accessToken;
        public long expiredTime;
        public String uniqueId;

        @Override
        public String toString() {
            // uniqueId is left out of this text.
            return "UMCPhoneResultBean{" +
                    "securityphone='" + securityphone + '\'' +
                    ", accessToken='" + accessToken + '\'' +
                    ", expiredTime=" + expiredTime +
                    '}';
        }
    }

}
