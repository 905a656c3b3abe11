/*
 * When a recommend-mode login fails because the user id has no bound phone, opens an H5 page and
 * waits for its result broadcast. Users whose status is 100 or 128 go to an unlock or unfreeze
 * page, and everyone else goes to a bind page, with query parameters built by getParams.
 * errorResume registers a one-shot receiver listener, hides the progress dialog and returns
 * userSubject, which completes after copeWithH5Result has processed the broadcast.
 * copeWithH5Result either finishes the login with the returned user or maps H5 error codes to a
 * jump, a toast or deletion of the stored recommend user. Shared state comes from two places:
 * loginType, set in errorResume and read by getParams, and recommendUserId and the success
 * callbacks, fixed at construction.
 */
package com.meituan.passport.handler.resume.recommend;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.meituan.passport.ReceiverManager;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.api.webapi.BackGroundUnfreezeApi;
import com.meituan.passport.api.webapi.UnfreezeBindPhoneApi;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.dialogs.ProgressDialogFragment;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.ErrorCodeUtil;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.data.BindPhoneH5Result;
import com.meituan.passport.handler.resume.recommend.data.NotBindPhoneErrorData;
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment;
import com.meituan.passport.pojo.User;
import com.meituan.passport.recommend.UserIdBindMobileBroadcastReceiver;
import com.meituan.passport.recommend.UserIdBindMobileReceiverManager;
import com.meituan.passport.successcallback.SuccessCallback;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * <p/>
 * 问题:
 *  推荐登录时，账号未绑定手机号
 * <p/>
 * 处理方式:
 *  跳转H5绑定手机号或解封页面
 * <p/>
 */
public class NotBindPhoneHandler<T> extends ErrorResumeHandler<T> {
    /**
     * Only a broadcast with exactly this action is processed; any other action still removes the
     * listener.
     */
    public static final String ACTION_PASSPORT_RECOMMEND_BIND_MOBILE = "KNB.Channel.Account.RecommendLogin.BindMobile";
    private SuccessCallBacks successCallBacks;
    /**
     * Captured in the constructor in recommend mode; it stays 0 with the one-argument constructor.
     */
    private long recommendUserId;
    /**
     * A value of 200 sends a successful bind through the DynamicAccountLoginFragment callback
     * instead of onSuccess. The value is also passed to LoginUtils.login, and it is 0 with the
     * one-argument constructor.
     */
    private int loginTypeSuccess;
    /**
     * Refreshed on each errorResume in recommend mode and sent to the H5 page as preferStatus.
     */
    private String loginType;

    private static final String SCENE_TYPE_RECOMMEND_LOGIN = "recommendLogin";
    private static final String SCENE_TYPE_NO_BIND_PHONE = "noBindPhone";

    /**
     * Never emits; it completes once a matching broadcast has been handled, which ends the pending
     * login chain.
     */
    private PublishSubject<T> userSubject = PublishSubject.create();

    /**
     * Leaves successCallBacks null, so a successful bind skips the callbacks but still calls
     * LoginUtils.login.
     */
    public NotBindPhoneHandler(FragmentActivity activity) {
        super(activity);
    }

    public NotBindPhoneHandler(FragmentActivity activity, int loginTypeSuccess, SuccessCallBacks successCallBacks) {
        super(activity);
        this.loginTypeSuccess = loginTypeSuccess;
        this.successCallBacks = successCallBacks;
        if (RecommendHelper.getInstance().isRecommendMode()) {
            recommendUserId = RecommendHelper.getInstance().getCurrentBean().userId;
        }
    }

    @Override
    public Observable<T> errorResume(final ApiException exception, final FragmentActivity activity) {
        LoganManager.w("NotBindPhoneErrorResumeHandler.errorResume",
                "exception = " + (exception != null ? exception.toString() : ""),
                "isMainThread = " + Utils.isMainThread());
        if (RecommendHelper.getInstance().isRecommendMode()) {
            // Must be set before getParams runs, because getParams reads it for preferStatus.
            loginType = LoginFunnelManager.getInstance().getRealRecommendType();
            if ((exception != null && exception.code == ErrorCodeUtil.recommend_userid_not_bind_phone)
                    && !TextUtils.isEmpty(exception.data)) {
                LoginFunnelManager.getInstance().needBindPhoneMVReport(activity);
                NotBindPhoneErrorData notBindPhoneErrorData = Utils.parseExceptionData(exception, NotBindPhoneErrorData.class);
                String baseUrl;
                int userstatus = notBindPhoneErrorData.userstatus;
                // Status 100 or 128 opens the unlock flow with the noBindPhone scene: needVerify
                // chooses the background-unfreeze URL, otherwise the unlock URL. Any other status
                // opens the bind URL with the recommendLogin scene.
                if (userstatus == 100 || userstatus == 128) {
                    if (notBindPhoneErrorData.needVerify) {
                        baseUrl = BackGroundUnfreezeApi.getUnlockUnfrozenUrl();
                    } else {
                        baseUrl = UnfreezeBindPhoneApi.getUnlockUrl();
                    }
                    Utils.jumpToWebView(activity, baseUrl, getParams(SCENE_TYPE_NO_BIND_PHONE, notBindPhoneErrorData));
                } else {
                    baseUrl = UnfreezeBindPhoneApi.getBindUrl();
                    Utils.jumpToWebView(activity, baseUrl, getParams(SCENE_TYPE_RECOMMEND_LOGIN, notBindPhoneErrorData));
                }
                LoganManager.w("NotBindPhoneErrorResumeHandler.errorResume",
                        "baseUrl=" + baseUrl, "");
                // The receiver is registered with this activity first, and the listener is then
                // attached to that same receiver instance.
                UserIdBindMobileReceiverManager.getInstance().registerReceiver(activity);
                final UserIdBindMobileBroadcastReceiver userIdBindMobileBroadcastReceiver = UserIdBindMobileReceiverManager.getInstance().getUserIdBindMobileReceiver();
                ReceiverManager.getInstance().registerReceiverListener(userIdBindMobileBroadcastReceiver, new ReceiverManager.ReceiverListener() {
                    @Override
                    public void success(Intent intent) {
                        LoganManager.w("NotBindPhoneErrorResumeHandler.onReceive", "ACTION_PASSPORT_RECOMMEND_BIND_MOBILE",
                                "");
                        if (intent != null && intent.getAction() != null
                                && ACTION_PASSPORT_RECOMMEND_BIND_MOBILE.equals(intent.getAction())) {
                            BindPhoneH5Result dataObj = null;
                            // Any failure here, such as missing extras, a missing "data" key or
                            // JSON that does not parse, falls back to an empty BindPhoneH5Result,
                            // so processing and completion still run.
                            try {
                                Gson gson = new Gson();
                                dataObj = gson.fromJson(intent.getExtras().get("data").toString(), BindPhoneH5Result.class);
                            } catch (Throwable e) {
                                dataObj = new BindPhoneH5Result();
                                LoganManager.w("NotBindPhoneErrorResumeHandler.onReceive",
                                        "e = " + e.getMessage(), "");
                            }
                            LoganManager.w("NotBindPhoneErrorResumeHandler.onReceive",
                                    dataObj.toString(), "");
                            // The result is handled before userSubject completes, so navigation or
                            // login begins before the chain ends.
                            copeWithH5Result(activity, dataObj, exception);
                            userSubject.onCompleted();
                        }
                        // The listener removes itself after its first delivery, whatever the
                        // action was, so later broadcasts do not reach it.
                        ReceiverManager.getInstance().unRegisterReceiverListener(userIdBindMobileBroadcastReceiver, this);
                    }

                    @Override
                    public void fail(Intent intent) {

                    }
                });
                // The returned Observable stays silent until the H5 page reports back, so the
                // progress dialog is hidden here and not left spinning.
                ProgressDialogFragment.hideProgressDialog(activity.getSupportFragmentManager());
                // userSubject is assigned only at declaration, so this returns it whenever the H5
                // path was taken.
                if (userSubject != null) {
                    return userSubject.asObservable();
                }
            }
        }

        // Any other code, empty data, or recommend mode being off re-emits the original exception.
        return Observable.error(exception);
    }

    /**
     * bindPhoneType takes priority, and refreshUserState is checked only when bindPhoneType is
     * empty. Both compare strings against the decimal text of numeric codes, so code 101000
     * matches "101000". Every non-empty value is first recorded through addH5ErrorCode, even when
     * no branch below matches it.
     */
    private void copeWithH5Result(FragmentActivity activity, BindPhoneH5Result dataObj, ApiException exception) {
        if (dataObj != null && !TextUtils.isEmpty(dataObj.bindPhoneType)) {
            ErrorCodeUtil.addH5ErrorCode(dataObj.bindPhoneType);
            if (TextUtils.equals(dataObj.bindPhoneType, String.valueOf(ErrorCodeUtil.recommend_H5_product_verify_failed))) {
                RecommendHelper.getInstance().jumpToNormalLogin(activity);
            } else if (TextUtils.equals(dataObj.bindPhoneType, String.valueOf(ErrorCodeUtil.recommend_user_has_risk_need_verify))) {
                LoginUtils.showLoginOtherDialog(activity, exception);
            } else if (TextUtils.equals(dataObj.bindPhoneType, String.valueOf(101000))) {
                RecommendHelper.getInstance().showToastAndJump(activity);
            } else if (TextUtils.equals(dataObj.bindPhoneType, String.valueOf(ErrorCodeUtil.recommend_ticket_has_expired))
                    || TextUtils.equals(dataObj.bindPhoneType, String.valueOf(ErrorCodeUtil.recommend_parse_ticket_failed))) {
                RecommendHelper.getInstance().showToastAndJump(activity);
                RecommendUserManager.getInstance().deleteUser(recommendUserId);
            } else if (TextUtils.equals(dataObj.bindPhoneType, String.valueOf("bindPhoneSuccess"))) {
                LoginFunnelManager.getInstance().bindPhoneSuccessMVReport(activity);
                User user = dataObj.user;
                if (successCallBacks != null) {
                    try {
                        // Turns off the actual login type on a SuccessCallback before it is
                        // invoked.
                        if (successCallBacks instanceof SuccessCallback) {
                            ((SuccessCallback) successCallBacks).setUseActualLoginType(false);
                        }
                        // 200 routes success through onCommonSuccess(2, activity, true), and
                        // onSuccess(user) is not called in that case.
                        if (loginTypeSuccess == 200) {
                            DynamicAccountLoginFragment.LoginCallback.onCommonSuccess(2, activity, true);
                        } else {
                            successCallBacks.onSuccess(user);
                        }
                    } catch (Throwable throwable) {
                        LoganManager.w("NotBindPhoneErrorResumeHandler.copeWithH5Result",
                                "throwable = " + throwable.getMessage(), "");
                    }
                }
                // Runs on every bindPhoneSuccess, with or without callbacks, passing the H5 user
                // together with loginTypeSuccess, 900 and true.
                LoginUtils.login(user, activity, loginTypeSuccess, 900, true);
            }
        } else if (dataObj != null && !TextUtils.isEmpty(dataObj.refreshUserState)) {
            ErrorCodeUtil.addH5ErrorCode(dataObj.refreshUserState);
            if (TextUtils.equals(dataObj.refreshUserState, String.valueOf(101000))) {
                RecommendHelper.getInstance().showToastAndJump(activity);
            } else if (TextUtils.equals(dataObj.refreshUserState, String.valueOf(ErrorCodeUtil.recommend_ticket_has_expired))
                    || TextUtils.equals(dataObj.refreshUserState, String.valueOf(ErrorCodeUtil.recommend_parse_ticket_failed))) {
                RecommendHelper.getInstance().showToastAndJump(activity);
                RecommendUserManager.getInstance().deleteUser(recommendUserId);
            }
        }
    }

    /**
     * Builds the H5 query map. For example, recommendLogin with needVerify false and userstatus 0
     * gives sceneType, notitlebar=1, needVerify=false, unlockType=0, bindMobileLoginTicket and
     * preferStatus. noBindPhone with needVerify true and userstatus 100 gives sceneType,
     * unlockType=100, request_code, ticket and preferStatus.
     */
    private Map<String, String> getParams(String sceneType, NotBindPhoneErrorData notBindPhoneErrorData) {
        Map<String, String> result = new HashMap<>();
        result.put("sceneType", sceneType);
        if (TextUtils.equals(sceneType, SCENE_TYPE_RECOMMEND_LOGIN)) {
            result.put("notitlebar", "1");
            result.put("needVerify", String.valueOf(notBindPhoneErrorData.needVerify));
        }
        result.put("unlockType", String.valueOf(notBindPhoneErrorData.userstatus));
        if (notBindPhoneErrorData.needVerify) {
            result.put("request_code", notBindPhoneErrorData.requestCode);
        }
        // Status 0 sends the bind-mobile login ticket, and any other status sends the plain ticket
        // under the key "ticket".
        if (notBindPhoneErrorData.userstatus == 0) {
            result.put("bindMobileLoginTicket", notBindPhoneErrorData.bindMobileLoginTicket);
        } else {
            result.put("ticket", notBindPhoneErrorData.ticket);
        }
        result.put("preferStatus", loginType);

        return result;
    }

}
