/*
 * Exposes login, session and user-info calls to MSI, and reads all state from the PassportManager
 * singleton. mtLogin answers at once when the user is already logged in. Otherwise it stores the
 * calling context in a single field and starts SsoLoginActivity. onActivityResult takes that
 * stored context and answers it according to whether the user is logged in after returning. The
 * asynchronous methods report through onSuccess/onError with fixed error codes. The Sync variants
 * never throw and fall back to a default result instead.
 */
package com.meituan.acatx.msi;

import android.app.Activity;
import android.content.Intent;

import com.meituan.acatx.PassportManager;
import com.meituan.acatx.SsoLoginActivity;
import com.meituan.msi.adapter.mtlogin.MtGetUserInfoParam;
import com.meituan.msi.adapter.mtlogin.MtLoginParam;
import com.meituan.msi.adapter.mtlogin.MtUserInfoResponse;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IActivityResult;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;

/**
 * MSI 登录相关 API：mtLogin、mtCheckSession、mtCheckSessionSync、
 * mtGetUserInfo、mtGetUserInfoSync、mtLogout。
 *
 * <ul>
 *   <li>mtLogin: 未登录时跳转 SsoLoginActivity，登录后通过 onActivityResult 回调结果</li>
 *   <li>mtCheckSession/mtCheckSessionSync: 通过 PassportManager 检查本地登录状态</li>
 *   <li>mtGetUserInfo/mtGetUserInfoSync: 返回 PassportManager 中的用户信息</li>
 *   <li>mtLogout: 委托 PassportManager 登出</li>
 * </ul>
 */
public class CatDeskLoginApi implements IMsiCustomApi, IActivityResult {

    private static final String TAG = "CatDeskLoginApi";

    /** MSI 登录使用的 request code */
    private static final int REQUEST_CODE_MSI_LOGIN = 2001;

    /** 当前等待 onActivityResult 回调的 MsiCustomContext，null 表示无挂起的登录请求 */
    private volatile MsiCustomContext mLoginContext;

    /**
     * 参数 forceJump: true 时强制跳转到登录页面（即使已登录也重新登录）。
     *
     * <p>未登录或 forceJump=true：跳转 SsoLoginActivity 登录，
     * 结果在 onActivityResult 中异步回调。
     * 已登录且 forceJump=false：直接返回当前 token，不跳转。
     */
    @MsiApiMethod(name = "mtLogin", scope = "default", request = MtLoginParam.class, response = LoginResult.class)
    public void mtLogin(MtLoginParam param, final MsiCustomContext mLoginContext) {
        // Any exception from this point on, including one thrown by PassportManager, is reported
        // as error 10112 with the exception message.
        try {
            Activity activity = mLoginContext.getActivity();
            if (activity == null) {
                mLoginContext.onError(10112, "Activity is null, cannot start login");
                return;
            }

            PassportManager passportManager = PassportManager.getInstance();
            // A null param counts as forceJump=false. So with no param and a logged-in user, the
            // token comes back with errno 0 and no activity is opened.
            boolean forceJump = param != null && param.forceJump;

            // The login check is skipped when forceJump is true, so an already logged-in user
            // still goes through SsoLoginActivity.
            if (!forceJump && passportManager.isLoggedIn(activity)) {
                LoginResult result = new LoginResult();
                // The token is returned in the code field, the same field the post-login path in
                // onActivityResult fills.
                result.code = passportManager.getToken(activity);
                result.errMsg = "already logged in";
                result.errno = 0;
                mLoginContext.onSuccess(result);
                return;
            }

            // 未登录或强制跳转：启动 SsoLoginActivity，结果在 onActivityResult 回调
            this.mLoginContext = mLoginContext;
            // The context is saved before the activity is started, so onActivityResult has a
            // pending request to answer. Only one pending request is held, and a later mtLogin
            // replaces the stored one.
            Intent loginIntent = new Intent(activity, SsoLoginActivity.class);
            // 登录成功后停留在当前页面，不跳转主页
            loginIntent.putExtra("navigate_to_main", false);
            mLoginContext.startActivityForResult(loginIntent, REQUEST_CODE_MSI_LOGIN);

        } catch (Exception e) {
            mLoginContext.onError(10112, "Login error: " + e.getMessage());
        }
    }

    /**
     * 检查本地登录状态，不发起网络请求。
     */
    @MsiApiMethod(name = "mtCheckSession", scope = "default")
    public void mtCheckSession(MsiCustomContext context) {
        // All three failure paths (no activity, not logged in, and exception) use code 10001, so
        // callers can tell them apart only by the message.
        try {
            Activity activity = context.getActivity();
            if (activity == null) {
                context.onError(10001, "Activity is null");
                return;
            }

            PassportManager passportManager = PassportManager.getInstance();
            if (passportManager.isLoggedIn(activity)) {
                // Success carries no payload; it only signals that the user is logged in.
                context.onSuccess(null);
            } else {
                context.onError(10001, "Not logged in");
            }
        } catch (Exception e) {
            context.onError(10001, "Check session error: " + e.getMessage());
        }
    }

    /**
     * 同步版检查登录状态，直接返回 { isLogin: boolean }。
     */
    @MsiApiMethod(name = "mtCheckSessionSync", scope = "default", response = CheckSessionResult.class)
    public CheckSessionResult mtCheckSessionSync(MsiCustomContext context) {
        // Every failure path (missing activity or any exception) leaves isLogin false, so this
        // method always returns a result and never an error.
        CheckSessionResult result = new CheckSessionResult();
        try {
            Activity activity = context.getActivity();
            if (activity != null) {
                result.isLogin = PassportManager.getInstance().isLoggedIn(activity);
            } else {
                result.isLogin = false;
            }
        } catch (Exception e) {
            result.isLogin = false;
        }
        return result;
    }

    /**
     * 返回用户信息。
     * 参数 ignoreLogin: true 时忽略登录状态检查。
     */
    @MsiApiMethod(name = "mtGetUserInfo", scope = "default", request = MtGetUserInfoParam.class, response = MtUserInfoResponse.class)
    public void mtGetUserInfo(MtGetUserInfoParam param, MsiCustomContext context) {
        try {
            Activity activity = context.getActivity();
            if (activity == null) {
                context.onError(10001, "Activity is null");
                return;
            }

            PassportManager passportManager = PassportManager.getInstance();
            // A null param means ignoreLogin=false, so a logged-out user with no param gets error
            // 10001.
            boolean ignoreLogin = param != null && param.ignoreLogin;

            if (!ignoreLogin && !passportManager.isLoggedIn(activity)) {
                context.onError(10001, "User not logged in");
                return;
            }

            // Only the id, nickname and token come from PassportManager. Avatar, gender, city and
            // province are always blank or 0, country is always 中国 and language is always zh_CN.
            MtUserInfoResponse response = new MtUserInfoResponse();
            MtUserInfoResponse.MTUserInfo userInfo = new MtUserInfoResponse.MTUserInfo();
            userInfo.userIdString = passportManager.getUserId(activity);
            userInfo.nickName = passportManager.getNickName(activity);
            userInfo.token = passportManager.getToken(activity);
            userInfo.avatarUrl = "";
            userInfo.gender = 0;
            userInfo.city = "";
            userInfo.province = "";
            userInfo.country = "中国";
            userInfo.language = "zh_CN";
            response.userInfo = userInfo;
            // type is always "passport" for this implementation.
            response.type = "passport";
            context.onSuccess(response);

        } catch (Exception e) {
            context.onError(10001, "Get user info error: " + e.getMessage());
        }
    }

    /**
     * 同步版获取用户信息。
     * 参数 ignoreLogin: true 时忽略登录状态检查。
     */
    @MsiApiMethod(name = "mtGetUserInfoSync", scope = "default", request = MtGetUserInfoParam.class, response = MtUserInfoResponse.class)
    public MtUserInfoResponse mtGetUserInfoSync(MtGetUserInfoParam param, MsiCustomContext context) {
        // Created up front so that the early returns (no activity, not logged in) and the
        // swallowed exceptions all hand back this response with no user info filled in.
        MtUserInfoResponse response = new MtUserInfoResponse();
        try {
            Activity activity = context.getActivity();
            if (activity == null) return response;

            PassportManager passportManager = PassportManager.getInstance();
            boolean ignoreLogin = param != null && param.ignoreLogin;

            // The same gate as mtGetUserInfo, but a refusal returns the bare response instead of
            // an error.
            if (!ignoreLogin && !passportManager.isLoggedIn(activity)) {
                return response;
            }

            // The fields are filled exactly as in mtGetUserInfo. Any change to one method has to
            // be repeated in the other to keep them matching.
            MtUserInfoResponse.MTUserInfo userInfo = new MtUserInfoResponse.MTUserInfo();
            userInfo.userIdString = passportManager.getUserId(activity);
            userInfo.nickName = passportManager.getNickName(activity);
            userInfo.token = passportManager.getToken(activity);
            userInfo.avatarUrl = "";
            userInfo.gender = 0;
            userInfo.city = "";
            userInfo.province = "";
            userInfo.country = "中国";
            userInfo.language = "zh_CN";
            response.userInfo = userInfo;
            response.type = "passport";
        } catch (Exception ignored) {
        }
        return response;
    }

    /**
     * 通过 PassportManager 登出。
     */
    @MsiApiMethod(name = "mtLogout", scope = "default", request = LogoutParams.class)
    public void mtLogout(LogoutParams params, MsiCustomContext context) {
        // Error codes here are 20001 for a missing activity and 20002 for an exception, unlike the
        // 10001 used by the session and user-info calls.
        try {
            Activity activity = context.getActivity();
            if (activity == null) {
                context.onError(20001, "Activity is null");
                return;
            }

            // Success is reported only after logout returns without throwing.
            PassportManager.getInstance().logout(activity);

            context.onSuccess(null);

        } catch (Exception e) {
            context.onError(20002, "Logout error: " + e.getMessage());
        }
    }

    /**
     * 接收 SsoLoginActivity 的登录结果，回调给挂起的 mtLogin 请求。
     * 登录成功返回 token，否则返回错误码。
     *
     * <p>读取后立即将 mLoginContext 置 null，避免同一请求被回调两次。
     */
    @Override
    public void onActivityResult(int requestCode, Intent data, MsiContext msiContext) {
        final MsiCustomContext ctx = mLoginContext;
        mLoginContext = null; // 先取出并清空，避免重复回调

        // No pending mtLogin means there is nothing to answer, so the result is dropped silently.
        if (ctx == null) return;

        try {
            Activity activity = ctx.getActivity();
            if (activity == null) {
                ctx.onError(10112, "Activity is null after login");
                return;
            }
            PassportManager passportManager = PassportManager.getInstance();
            // The outcome is decided by PassportManager's state, not by any data in the returned
            // Intent. The user counts as logged in only if the session exists when control comes
            // back here.
            if (passportManager.isLoggedIn(activity)) {
                LoginResult result = new LoginResult();
                // On success, the caller gets the token in code with errno 0, the same shape as
                // the already-logged-in path of mtLogin.
                result.code = passportManager.getToken(activity);
                result.errMsg = "login success";
                result.errno = 0;
                ctx.onSuccess(result);
            } else {
                // 返回后仍未登录，视为用户取消 → errno=10202
                ctx.onError(10202, "User cancelled login");
            }
        } catch (Exception e) {
            // Exceptions during result handling use the same 10112 code as failures in mtLogin.
            ctx.onError(10112, "Login result error: " + e.getMessage());
        }
    }
}
