/*
 * Implements the login-related MSI APIs on top of the shared MSIUsrCenter singleton: session
 * checks, user-info lookups, login and logout. Each entry point marked @MsiApiDefaultImpl wraps
 * the incoming IMsiContext in a MsiCustomContext and hands off to a worker method. The worker
 * reports either through an ICustomCallback or through onError on that context. Login answers at
 * once from the cached user, or it launches the app's login activity and waits for a login event,
 * which LoginCallbackAction handles. A non-OK activity result is reported separately through
 * onActivityResult.
 */
package com.meituan.msi.adapter.mtlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.api.IActivityResult;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.location.CityInfo;
import com.meituan.msi.location.IMsiCityProvider;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.user.MSIUsrCenter;
import com.meituan.msi.user.MTUserInfoImplResponse;
import com.meituan.msi.util.MsiGrayscaleConfig;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

import rx.Subscription;
import rx.functions.Action1;

public class IMtLogin implements IMsiMtLogin, IActivityResult {
    /**
     * Codes passed to the MSIError factories. Several constants share a value (10001, 20001,
     * 20002), so a reported number alone doesn't tell which constant produced it.
     */
    public static final int ERR_NO_ACCOUNT_NOT_LOGIN = 10001;
    public static final int ERR_NO_ACCOUNT_SERVICE_FAILED = 20001;
    public static final int ERR_NO_LOGIN_CANCEL = 10002;
    public static final int ERR_NO_LOGIN_CANCEL_MT = 10202;
    private static final int ERR_NO_LOGOUT_ERROR = 20003;
    public static final int ERR_NO_PKG_MANAGER_IS_NULL = 20004;
    public static final int ERR_NO_START_FAILED = 20005;
    public static final int ERR_NO_ACCOUNT_INFO_FAILED = 20002;
    private static final int ERRNO_UNSUPPORT_TYPE = 20006;
    public static final int USER_NO_LOGIN = 10001;
    public static final int USER_SERVICE_FAIL = 20001;
    public static final int USER_INFO_EXCEPTION =20002;
    public static final int USER_INFO_FAIL = 20001;


    @MsiApiDefaultImpl
    @Override
    public MtCheckSessionResponse checkSessionSync(IMsiContext iMsiContext) {
        // The cast means the caller must pass a MsiContext, or a ClassCastException is thrown.
        return mtCheckSessionSync(new MsiCustomContext((MsiContext) iMsiContext));
    }


    @NonNull
    private MtLoginParam getLoginRequest(MsiCustomContext iMsiContext) {
        // Never returns null. A missing payload, a payload of another type or any other Throwable
        // all fall back to a fresh MtLoginParam.
        try {
            MtLoginParam param = (MtLoginParam) iMsiContext.getApiRequest().bodyData().data;
            return param == null ? new MtLoginParam() : param;
        } catch (Throwable e) {
            return new MtLoginParam();
        }
    }

    @NonNull
    private MtGetUserInfoParam getUserInfoParam(MsiCustomContext iMsiContext) {
        try {
            // Unlike getLoginRequest, bodyData is null-checked here. Every failure path still
            // yields a default param.
            if (iMsiContext.getApiRequest().bodyData() != null) {
                MtGetUserInfoParam param = (MtGetUserInfoParam) iMsiContext.getApiRequest().bodyData().data;
                return param == null ? new MtGetUserInfoParam() : param;
            } else {
                return new MtGetUserInfoParam();
            }
        } catch (Throwable e) {
            return new MtGetUserInfoParam();
        }
    }

    /**
     * If the user is logged out and ignoreLogin is false, it reports an ignorable USER_NO_LOGIN
     * and returns an empty response without calling the callback. If ignoreLogin is true and the
     * user is logged out, it succeeds with only type, unionId and uuid set. If the user is logged
     * in but null, it reports an error and returns the partial response, again without calling the
     * callback.
     */
    public MtUserInfoResponse getMTUserInfo(MsiCustomContext msiContext, ICustomCallback<MtUserInfoResponse> callback) {
        MSIUsrCenter mUserCenter = MSIUsrCenter.getInstance();
        MtGetUserInfoParam param = getUserInfoParam(msiContext);
        if (!mUserCenter.isLogin() && !param.ignoreLogin) {
            msiContext.onError(500, "用户未登录，获取userId失败", MSIError.getIgnoreError(USER_NO_LOGIN));
            return new MTUserInfoImplResponse();
        }
        MtUserInfoResponse response = new MTUserInfoImplResponse();
        response.type = "mt";
        // unionId and uuid are filled whatever the login state, so a logged-out ignoreLogin call
        // still carries device identifiers.
        response.unionId = OneIdHandler.getInstance(ApiPortalGlobalEnv.getContext()).getLocalOneId();
        response.uuid = ApiPortalGlobalEnv.getProvider().getUUID();
        if (mUserCenter.isLogin()) {
            User user = mUserCenter.getUser();
            if (user == null) {
                msiContext.onError(500, "获取用户信息失败，user为空", MSIError.getGeneralError(USER_INFO_EXCEPTION));
                return response;
            }
            MTUserInfoImplResponse.MTUserInfoImpl userInfo = new MTUserInfoImplResponse.MTUserInfoImpl();
            userInfo.nickName = user.username;
            userInfo.avatarUrl = user.avatarurl;
            userInfo.gender = 0;

            // The city provider is optional. If it or its CityInfo is null, city and province stay
            // unset.
            IMsiCityProvider iMsiCityProvider = ApiPortalGlobalEnv.getMsiCityProvider();
            if (iMsiCityProvider != null) {
                CityInfo cityInfo = iMsiCityProvider.getCityInfo();
                if (cityInfo != null) {
                    userInfo.city = cityInfo.getName();
                    userInfo.province = cityInfo.getName();
                }
            }
            userInfo.country = "中国";
            userInfo.language = "zh_CN";

            userInfo.token = user.token;
            userInfo.userId = user.id;
            // The string form of the numeric id, so id 123 gives "123".
            userInfo.userIdString = String.valueOf(user.id);
            userInfo.userChannel = user.userChannel;
            userInfo.phoneNumber = user.mobile;
            userInfo.hasPassword = user.hasPassword;
            userInfo.safetyLevel = user.safetyLevel;
            // Only newreg == 1 counts as a new user; any other value gives false.
            userInfo.isNewUser = user.newreg == 1;

            response.userInfo = userInfo;
        }
        // The callback gets the same object that is returned, so the sync and async callers see
        // identical data.
        callback.onSuccess(response);
        return response;

    }

    @MsiApiDefaultImpl
    @Override
    public MtUserInfoResponse getMTUserInfoSync(MtGetUserInfoParam param, IMsiContext iMsiContext) {
        MsiCustomContext customContext = new MsiCustomContext((MsiContext) iMsiContext);
        return getMTUserInfo(customContext, new DefaultCustomCallback(customContext));
    }

    @MsiApiDefaultImpl
    @Override
    public void getUserInfo(MtGetUserInfoParam param, IMsiContext iMsiContext) {
        MsiCustomContext customContext = new MsiCustomContext((MsiContext) iMsiContext);
        getMTUserInfo(customContext, new DefaultCustomCallback(customContext));
    }

    @MsiApiDefaultImpl
    @Override
    public void msiLogin(MtLoginParam param, IMsiContext iMsiContext) {
        MsiCustomContext customContext = new MsiCustomContext((MsiContext) iMsiContext);
        mtLogin(customContext, new DefaultCustomCallback<MtLoginResponse>(customContext));
    }

    @MsiApiDefaultImpl
    @Override
    public void msiMtLogin(MtLoginParam param, IMsiContext iMsiContext) {
        MsiCustomContext customContext = new MsiCustomContext((MsiContext) iMsiContext);
        mtLogin(customContext, new DefaultCustomCallback<MtLoginResponse>(customContext));
    }

    @MsiApiDefaultImpl
    @Override
    public void msiMtLogout(MtLogoutParam param, IMsiContext iMsiContext) {
        MsiCustomContext customContext = new MsiCustomContext((MsiContext) iMsiContext);
        // Unlike the login entry points, the param argument is passed straight through. mtLogout
        // dereferences it, so it must be non-null.
        mtLogout(customContext, param, new DefaultCustomCallback(customContext));
    }

    /**
     * When logged in, it succeeds with a null payload. Otherwise it reports an ignorable
     * USER_NO_LOGIN error.
     */
    public void mtCheckSession(MsiCustomContext msiCustomContext, ICustomCallback callback) {
        if (MSIUsrCenter.getInstance().isLogin()) {
            callback.onSuccess(null);
        } else {
            msiCustomContext.onError(500, "没有获取到用户信息", MSIError.getIgnoreError(USER_NO_LOGIN));
        }
    }

    /**
     * Never reports an error. isLogin is set only when logged in; otherwise it keeps the
     * response's default.
     */
    public MtCheckSessionResponse mtCheckSessionSync(MsiCustomContext iMsiContext) {
        MSIUsrCenter mUserCenter = MSIUsrCenter.getInstance();
        MtCheckSessionResponse resp = new MtCheckSessionResponse();
        if (mUserCenter.isLogin()) {
            resp.isLogin = true;
        }
        return resp;
    }

    public void mtLogin(final MsiCustomContext iMsiContext, ICustomCallback<MtLoginResponse> callback) {
        MtLoginParam param = getLoginRequest(iMsiContext);
        final Context context = ApiPortalGlobalEnv.getContext();
        MSIUsrCenter mUserCenter = MSIUsrCenter.getInstance();
        // Refreshes the user-center observer before any login state is read or subscribed to.
        mUserCenter.updateUserObserver();
        // The grayscale switch decides when LoginCallbackAction subscribes. When it is off, it
        // subscribes here, before the cached check, so it is registered even on paths that answer
        // or fail immediately. When it is on, it subscribes only just before the login activity
        // starts.
        boolean fixMemoryFlag = MsiGrayscaleConfig.shouldExecNewCode ("1256200_94089949_fixMemoryLeak");

        final LoginCallbackAction action = new LoginCallbackAction(context, iMsiContext, callback);
        if (!fixMemoryFlag) { //灰度未开启时提前订阅登录事件
            action.subscription = mUserCenter.loginEventObservable().subscribe(action);
        }
        // Fast path: the user is logged in and forceJump is false, so the cached user's token is
        // returned as code with no UI. Setting forceJump opens the login page even for a logged-in
        // user.
        if (mUserCenter.isLogin() && !param.forceJump) {
            final User user = MSIUsrCenter.getInstance().getUser();
            if (user != null) {
                MtLoginResponse resp = new MtLoginResponse();
                resp.code = user.token;
                callback.onSuccess(resp);
            } else {
                iMsiContext.onError(500, "login activity returns success, but login check failed",
                        MSIError.getGeneralError(USER_INFO_EXCEPTION));
            }
        } else {
            final Intent intent = new Intent();
            intent.setAction("com.meituan.android.intent.action.login");
            // The implicit intent is limited to this app's own package, so only its own login
            // activity can resolve.
            intent.setPackage(context.getPackageName());
            Context activity = iMsiContext.getActivity();
            // The activity supplies both the PackageManager and the host for
            // startActivityForResult, so without it nothing can be launched.
            if (activity == null) {
                iMsiContext.onError(500, "activity is null", MSIError.getGeneralError(58999));
                return;
            }
            final PackageManager pm = activity.getPackageManager();
            if (pm != null) {
                ResolveInfo info = null;

                try {
                    // MATCH_DEFAULT_ONLY matches only activities declaring CATEGORY_DEFAULT. If
                    // that finds nothing, the retry with flags 0 also accepts activities without
                    // that category.
                    info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                } catch (RuntimeException e) {
                    // The exception is logged and the flow falls through to the second lookup.
                    ApiLog.loganLogic("login fail resolveActivity RuntimeException1");
                }

                if (info == null || info.activityInfo == null) {
                    try {
                        info = pm.resolveActivity(intent,  0);
                    } catch (RuntimeException e) {
                        // ignore this case
                    }
                }

                // Neither lookup found an activity, so a serious ERR_NO_START_FAILED is reported
                // and nothing is launched.
                if (info == null || info.activityInfo == null) {
                    iMsiContext.onError(500, "resolveActivity is null", MSIError.getSeriousError(ERR_NO_START_FAILED));
                } else {
                    //如果灰度开启，在跳转登录页前订阅
                    if (fixMemoryFlag) {
                        action.subscription = mUserCenter.loginEventObservable().subscribe(action);
                    }
                    // Request code 97. Success is not read from the activity result: it comes
                    // through the login event delivered to LoginCallbackAction. onActivityResult
                    // only reports a cancel.
                    iMsiContext.startActivityForResult(intent, 97);
                }
            } else {
                iMsiContext.onError(500, "packageManager is null", MSIError.getGeneralError(ERR_NO_PKG_MANAGER_IS_NULL));
            }
        }
    }

    /**
     * One-shot handler for the login event. It holds the request's context and callback until an
     * event arrives, then answers the pending login.
     */
    private static final class LoginCallbackAction implements Action1<UserCenter.LoginEvent> {
        Subscription subscription;

        final ICustomCallback callback;
        final Context context;
        private final MsiCustomContext msiContext;

        LoginCallbackAction(Context context, @NonNull MsiCustomContext msiContext, ICustomCallback callback) {
            this.msiContext = msiContext;
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void call(UserCenter.LoginEvent loginEvent) {
            // Unsubscribes first, so this handler reacts to a single event, whatever its type or
            // outcome.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }

            // With a null context the event is consumed silently: neither the callback nor onError
            // is called.
            if (context == null) {
                return;
            }

            UserCenter.LoginEventType type = loginEvent.type;
            // Both login and update events count as a possible success, but the user center is
            // checked again before the token is sent.
            if (type == UserCenter.LoginEventType.login || type == UserCenter.LoginEventType.update) {
                MSIUsrCenter mUserCenter = MSIUsrCenter.getInstance();
                if (mUserCenter.isLogin()) {
                    User user = mUserCenter.getUser();
                    if (user == null) {
                        msiContext.onError(500, "login activity returns success, but login check failed",
                                MSIError.getGeneralError(USER_INFO_EXCEPTION));
                        return;
                    }

                    MtLoginResponse resp = new MtLoginResponse();
                    resp.code = user.token;
                    callback.onSuccess(resp);
                } else {
                    // The event said login, but the user center reports logged out, so an
                    // ignorable USER_NO_LOGIN is sent.
                    msiContext.onError(500, "", MSIError.getIgnoreError(USER_NO_LOGIN));
                }
            } else {
                // Any other event type ends the request with ERRNO_UNSUPPORT_TYPE.
                msiContext.onError(500, "", MSIError.getGeneralError(ERRNO_UNSUPPORT_TYPE));
            }
        }
    }

    public void mtLogout(final MsiCustomContext iMsiContext, final MtLogoutParam param, ICustomCallback callback) {
        // TextUtils.equals tolerates a null eventFrom, which takes the negative-logout branch.
        // Only "user" triggers positiveLogout, which is followed by immediate success with an
        // empty string.
        if (TextUtils.equals("user", param.eventFrom)) {
            MSIUsrCenter.getInstance().positiveLogout(iMsiContext);
            callback.onSuccess("");
        } else {
            String url = "";
            String containerId = "";
            if (iMsiContext.getContainerInfo() != null) {
                containerId = iMsiContext.getContainerInfo().containerId;
            }
            if (iMsiContext.getTopPagePath() != null) {
                url = iMsiContext.getTopPagePath();
            }
            // containerId and the top page path each default to an empty string when missing. The
            // callback goes to negativeLogout, which completes the request.
            MSIUsrCenter.getInstance().negativeLogout(iMsiContext, containerId, url, callback);

        }
    }

    /**
     * Logs each login event it receives and has no other effect.
     */
    public final class UserChangeAction implements Action1<UserCenter.LoginEvent> {
        @Override
        public void call(UserCenter.LoginEvent loginEvent) {
            ApiLog.loganLogic("MTUserAPI loginEvent: " + loginEvent);
        }
    }

    @MsiApiDefaultImpl
    @Override
    public void mtCheckSession(IMsiContext iMsiContext) {
        MsiCustomContext customContext = new MsiCustomContext((MsiContext) iMsiContext);
        // Async counterpart of checkSessionSync: it reports through the callback or onError
        // instead of returning a response.
        mtCheckSession(customContext, new DefaultCustomCallback(customContext));
    }

    @MsiApiDefaultImpl
    @Override
    public void getMTUserInfo(MtGetUserInfoParam param, IMsiContext iMsiContext) {
        MsiCustomContext customContext = new MsiCustomContext((MsiContext) iMsiContext);
        // As with the other entry points, param is ignored and the body is read again inside the
        // worker.
        getMTUserInfo(customContext, new DefaultCustomCallback(customContext));
    }

    @Override
    public void onActivityResult(int resultCode, Intent data, MsiContext iMsiContext) {
        // Only a non-OK result is acted on, as a user cancel (ERR_NO_LOGIN_CANCEL_MT). RESULT_OK
        // does nothing here because LoginCallbackAction delivers success. The request code is not
        // checked.
        if (Activity.RESULT_OK != resultCode) {
            iMsiContext.onError("取消登录", MSIError.getIgnoreError(ERR_NO_LOGIN_CANCEL_MT));
        }
    }

}
