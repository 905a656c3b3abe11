/*
 * Turns a web page's JS call into native login: the page asks for either face login or a return to
 * another login screen. Face login is three steps chained by callbacks: faceLoginApply asks the
 * server for a face session, doWithFaceLoginApplyResult runs the Yoda face check with the returned
 * requestCode, and faceLogin exchanges the check's result for a User. Each step reaches the
 * activity only through the weak reference set in exec. Each step returns early if that activity
 * is gone. Success ends in loginSuccess. Each error sent to the page goes through
 * baseCallbackError.
 */
package com.meituan.passport.otherlogintype;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.BusinessUIConfig;
import com.meituan.passport.R;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.PassportExceptionUtil;
import com.meituan.passport.exception.babel.ErrorCodeUtil;
import com.meituan.passport.exception.skyeyemonitor.module.FaceLoginApplyMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.FaceLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.FaceVerificationMonitor;
import com.meituan.passport.handler.TicketLoginHandler;
import com.meituan.passport.handler.YodaVerificationHandler;
import com.meituan.passport.interfaces.PassportVerifyCallback;
import com.meituan.passport.network.PassportNetWorkLoader;
import com.meituan.passport.pojo.SceneInfo;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.BaseParams;
import com.meituan.passport.pojo.request.DeviceInfoManagerParams;
import com.meituan.passport.pojo.response.FaceLoginApplyResult;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.PassportDisplayUtils;
import com.meituan.passport.utils.PassportSnackbarBuilder;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.android.knb.bean.KNBJsErrorInfo;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class OtherTypeLoginJsHandler extends BaseJsHandler {
    /**
     * Extra key put on the result Intent; its value is one of the two VALUE_ constants below.
     */
    public static final String KEY_NEXT_FOR_WHAT = "next_for_what";

    public static final String VALUE_SHOULD_CLOSE_LOGIN_ACTIVITY = "should_close_login_activity";
    public static final String VALUE_SHOULD_POP_BACK_DYNA_ACC_FRAGMENT = "should_pop_back_dynamic_account_fragment";

    /**
     * Set only in exec, so before exec runs getActivity returns null and every async step bails
     * out. The weak reference keeps pending network or Yoda callbacks from holding on to a
     * finished activity.
     */
    protected WeakReference<FragmentActivity> activityWeakRef;
    /**
     * Used only when faceLogin's verification succeeds with code 101157. A failure that is not an
     * ApiException is dropped here, so the page then gets no callback at all.
     */
    private ICallbackBase<User> ticketLoginCallback = new ICallbackBase<User>() {
        @Override
        public void onFailed(Throwable throwable) {
            if (throwable instanceof ApiException) {
                callbackError((ApiException) throwable);
            }
        }

        @Override
        public void onSuccess(User result) {
            loginSuccess(result);
        }
    };

    public OtherTypeLoginJsHandler() {
    }

    @Override
    public String getSignature() {
        return "SdbPPNg/sTubrRJEBv2Xq17JBcrI2kWtg/xJ5Wqw9i5p+ppXRSCLWOYvP4DQB8VdM50z0SYNZWqibF2+LU1tpw==";
    }

    @Override
    public void exec() {
        // The host's activity must be a FragmentActivity and its context non-null. Otherwise the page
        // gets -999 and nothing else runs.
        if (jsHost() == null || !(jsHost().getActivity() instanceof FragmentActivity)
                || jsHost().getContext() == null) {
            baseCallbackError(-999, "context is null");
            LoganManager.w("OtherTypeLoginJsHandler.exec", "context is null", "");
            return;
        }


        // The instanceof check above guarantees this cast holds.
        FragmentActivity activity = (FragmentActivity) jsHost().getActivity();
        activityWeakRef = new WeakReference<>(activity);

        // A missing loginType defaults to empty, which falls through to the -2 branch below.
        String loginType = jsBean().argsJson.optString("loginType", "");

        if (TextUtils.equals(loginType, "face")) {
            LoginFunnelManager.getInstance().setSceneType("无法接收验证码流程");
            LoginFunnelManager.getInstance().loginButtonReport(activity, true, "人脸登录");
            LoginFunnelManager.getInstance().loginOrRegisterReport(activity, "face_login", "login");
            SceneInfo sceneInfo = new SceneInfo("face_login", "login");
            // Starts from the ticket stored in the shared helper, with empty requestCode and
            // responseCode because no verification has run yet; a verified retry refills them
            // through onVerifySuccess.
            faceLoginApply(OtherTypeLoginHelper.getInstance().getTicket(), "", "", sceneInfo);
        } else if (TextUtils.equals(loginType, "loginOther")) {
            // Hands control back to the caller with RESULT_OK and the pop-back flag, then
            // finishes; no JS callback is sent to the page on this path.
            Intent intent = new Intent();
            intent.putExtra(KEY_NEXT_FOR_WHAT, VALUE_SHOULD_POP_BACK_DYNA_ACC_FRAGMENT);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // -2 tells the page the loginType argument matched neither "face" nor "loginOther".
            baseCallbackError(-2, "login types must be wrong");
            LoganManager.w("meituan.otherLoginType", "loginType 参数错误：" + loginType, "");
        }
    }

    public FragmentActivity getActivity() {
        // Null before exec has run, or once the activity has been collected.
        if (activityWeakRef == null) return null;
        return activityWeakRef.get();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10001 is handled. The activity is finished with the close-login flag, and
        // the shared ticket is cleared, so a later face flow starts from an empty ticket.
        if (requestCode == 10001) {
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            Intent intent = new Intent();
            intent.putExtra(KEY_NEXT_FOR_WHAT, VALUE_SHOULD_CLOSE_LOGIN_ACTIVITY);
            activity.setResult(Activity.RESULT_OK, intent);
            OtherTypeLoginHelper.getInstance().clearTicket();
            activity.finish();
        }
    }

    private void doWithFaceLoginApplyResult(FaceLoginApplyResult faceLoginApplyResult, final SceneInfo sceneInfo) {
        final FragmentActivity activity = getActivity();
        if (activity == null) return;
        // Funnel step 2 marks the start of face verification; the listener below then reports 1 on
        // a Yoda response, or the error code on failure.
        LoginFunnelManager.getInstance().faceVerificationReport(activity, 2);
        JSONObject extra = new JSONObject();
        try {
            // put with a non-null key and a boolean does not throw in practice; the catch exists
            // because JSONException is checked.
            extra.put("ignoreFaceGuide", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        YodaVerificationHandler yodaVerificationHandler = new YodaVerificationHandler(activity);
        BusinessUIConfig yodaUIConfig = BusinessUIConfig.create();
        yodaUIConfig.setUIConfig(extra);
        yodaUIConfig.setNavigationBarTitle(activity.getResources().getString(R.string.passport_confirm_title));
        //设置人脸样式
        int colorInt = PassportDisplayUtils.getYodaThemeColor(activity, 2);
        // A result of -1 is skipped, leaving the config's theme style unset.
        if (colorInt != -1) {
            yodaUIConfig.setThemeStyleId(colorInt);
        }
        yodaVerificationHandler.setYodaUIConfig(yodaUIConfig);
        YodaResponseListener yodaResponseListener = new YodaResponseListener() {
            @Override
            public void onCancel(String s) {
                FaceVerificationMonitor.verifyFail(0, "人脸验证取消", "face_verification_cancel");
                // Code 0 with a cancel message tells the page the user backed out of the face
                // check.
                baseCallbackError(0, "人脸验证取消");
                ErrorCodeUtil.addStringErrorCode("人脸验证取消");
            }

            @Override
            public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                // A null error falls back to code -999 and a generic face-failure message, used
                // alike for the funnel, the monitor and the page.
                int errorCode = error != null ? error.code : -999;
                String message = error != null ? error.message : "人脸验证失败";

                LoginFunnelManager.getInstance().faceVerificationReport(activity, errorCode);
                FaceVerificationMonitor.verifyFail(errorCode, message, "face_verification_failed");
                baseCallbackError(errorCode, message);
                ErrorCodeUtil.addStringErrorCode("人脸验证失败" + errorCode);
            }

            @Override
            public void onYodaResponse(String requestCode, String responseCode) {
                LoginFunnelManager.getInstance().faceVerificationReport(activity, 1);
                // An empty responseCode is only recorded as a failure in the monitor; faceLogin
                // still runs with it below.
                if (!TextUtils.isEmpty(responseCode)) {
                    FaceVerificationMonitor.verifySuccess();
                } else {
                    FaceVerificationMonitor.verifyFail(-999, "人脸验证无responseCode", "face_verification_no_response_code");
                }
                // Login uses the ticket from the apply response, not the helper's ticket, together
                // with the requestCode and responseCode Yoda returned.
                faceLogin(faceLoginApplyResult.ticket, requestCode,
                        responseCode, sceneInfo);
            }
        };
        // The apply response's requestCode names the face session that Yoda confirms.
        yodaVerificationHandler.startConfirm(faceLoginApplyResult.requestCode, yodaResponseListener);

    }

    /**
     * Called first from exec, and again from onVerifySuccess when the server asked for an extra
     * verification; each retry carries that verification's ticket, requestCode and responseCode.
     */
    private void faceLoginApply(String ticket, String requestCode, String responseCode, final SceneInfo sceneInfo) {
        final FragmentActivity activity = getActivity();
        if (activity == null) return;
        BaseParams params = new DeviceInfoManagerParams();
        Call<FaceLoginApplyResult> call = NetUtils.getUserApi()
                .faceLoginApply(params.getFieldMap(), ticket, requestCode, responseCode, NetUtils.getFingerPrint());
        PassportNetWorkLoader.newInstance().setCall(call).setFragmentManager(activity.getSupportFragmentManager())
                .setCallBack(new PassportVerifyCallback<FaceLoginApplyResult>(activity, sceneInfo) {

                    @Override
                    protected void onSuccess(Call<FaceLoginApplyResult> call, Response<FaceLoginApplyResult> response) {
                        // A null, unsuccessful or bodiless response becomes a generic response
                        // exception, which is sent to the monitor and the page.
                        if (response != null && response.isSuccessful() && response.body() != null) {
                            FaceLoginApplyResult faceLoginApplyResult = response.body();
                            doWithFaceLoginApplyResult(faceLoginApplyResult, sceneInfo);
                            FaceLoginApplyMonitor.applySuccess();
                        } else {
                            ApiException exception = PassportExceptionUtil.getResponseException();
                            FaceLoginApplyMonitor.applyFailed(exception);
                            callbackError(exception);
                        }
                    }

                    @Override
                    public void onFail(Call<FaceLoginApplyResult> call, @NonNull ApiException exception) {
                        // The funnel report is sent only for codes that start a first
                        // verification; the base class's handling of the failure runs in every
                        // case.
                        if (PassportExceptionUtil.isFirstYodaVerify(exception.code)) {
                            LoginFunnelManager.getInstance().loginStatusCallbackReport(activity, exception.code,
                                    "face_login", "login");
                        }
                        super.onFail(call, exception);
                    }

                    @Override
                    protected void onOtherFailure(Call<FaceLoginApplyResult> call, @NonNull ApiException exception) {
                        // The page gets the error code and message, and the user also sees the
                        // message as a snackbar.
                        callbackError(exception);
                        PassportSnackbarBuilder.showSnackBar(null, activity, exception.getMessage());
                        FaceLoginApplyMonitor.applyFailed(exception);
                    }

                    @Override
                    protected void onVerifyCancel(@NonNull ApiException e) {
                        super.onVerifyCancel(e);
                        // The cancel is turned into a cancel-specific exception before it is
                        // reported to the page.
                        ApiException apiException = PassportExceptionUtil.getCancelException(e);
                        callbackError(apiException);
                    }

                    @Override
                    protected void onVerifyFailure(@NonNull ApiException e, String requestCode,
                            com.meituan.android.yoda.retrofit.Error error) {
                        super.onVerifyFailure(e, requestCode, error);
                        // Unlike the cancel path, this reports Yoda's own code and message, or
                        // -999 with a generic text when no error object is given.
                        int errorCode = error != null ? error.code : -999;
                        String message = error != null ? error.message : "unKnow_exception";
                        baseCallbackError(errorCode, message);
                    }

                    @Override
                    protected void onVerifySuccess(@NonNull ApiException e, String requestCode, String responseCode, String ticket) {
                        // Repeats the apply with the verification's results; a fresh loader and
                        // callback handle the retried response.
                        faceLoginApply(ticket, requestCode, responseCode, sceneInfo);
                    }
                }).start();

    }

    private void faceLogin(String ticket, String requestCode, String responseCode, final SceneInfo sceneInfo) {
        final FragmentActivity activity = getActivity();
        if (activity == null) return;
        BaseParams params = new DeviceInfoManagerParams();
        Call<User> call = NetUtils.getUserApi()
                .faceLogin(params.getFieldMap(), ticket, requestCode, responseCode, NetUtils.getFingerPrint());
        PassportNetWorkLoader.newInstance().setCall(call).setFragmentManager(activity.getSupportFragmentManager())
                .setCallBack(new PassportVerifyCallback<User>(activity, sceneInfo) {

                    @Override
                    public void onFail(Call<User> call, @NonNull ApiException exception) {
                        final int errorCode = exception.code;
                        LoginFunnelManager.getInstance().loginStatusCallbackReport(activity, errorCode,
                                "face_login", "login");
                        // loginStatusCallbackReport gets the raw code, but loginReport maps 101157
                        // to 1, the value used for success. Example: code 101157 gives loginReport
                        // 1; code 5 stays 5.
                        int code = errorCode == 101157 ? 1 : errorCode;
                        LoginFunnelManager.getInstance().loginReport(activity, "face_login",
                                "login", code);
                        // The base class's failure handling runs only after both funnel reports
                        // are sent.
                        super.onFail(call, exception);
                    }

                    @Override
                    protected void onOtherFailure(Call<User> call, @NonNull ApiException exception) {
                        callbackError(exception);
                        PassportSnackbarBuilder.showSnackBar(null, activity, exception.getMessage());
                        FaceLoginMonitor.loginFailed(exception);
                    }

                    @Override
                    protected void onSuccess(Call<User> call, Response<User> response) {
                        // On success both funnel reports use 1; a null, unsuccessful or bodiless
                        // response reports -999 to both and a generic exception to the page.
                        if (response != null && response.isSuccessful() && response.body() != null) {
                            LoginFunnelManager.getInstance().loginStatusCallbackReport(activity, 1,
                                    "face_login", "login");
                            LoginFunnelManager.getInstance().loginReport(activity, "face_login",
                                    "login", 1);
                            FaceLoginMonitor.loginSuccess();
                            loginSuccess(response.body());
                        } else {
                            LoginFunnelManager.getInstance().loginStatusCallbackReport(activity, -999,
                                    "face_login", "login");
                            LoginFunnelManager.getInstance().loginReport(activity, "face_login",
                                    "login", -999);
                            ApiException apiException = PassportExceptionUtil.getResponseException();
                            FaceLoginMonitor.loginFailed(apiException);
                            callbackError(apiException);
                        }
                    }

                    @Override
                    protected void onVerifyCancel(@NonNull ApiException e) {
                        super.onVerifyCancel(e);
                        ApiException apiException = PassportExceptionUtil.getCancelException(e);
                        callbackError(apiException);
                    }

                    @Override
                    protected void onVerifyFailure(@NonNull ApiException e, String requestCode,
                            com.meituan.android.yoda.retrofit.Error error) {
                        super.onVerifyFailure(e, requestCode, error);
                        int errorCode = error != null ? error.code : -999;
                        String message = error != null ? error.message : "unKnow_exception";
                        baseCallbackError(errorCode, message);
                    }

                    @Override
                    protected void onVerifySuccess(@NonNull ApiException e, String requestCode, String responseCode, String ticket) {
                        // Only code 101157 goes on after verification, logging in with the
                        // verified ticket through TicketLoginHandler, whose result reaches
                        // ticketLoginCallback. For any other code nothing further runs and the
                        // page gets no callback.
                        if (e.code == 101157) {
                            TicketLoginHandler ticketLoginHandler = new TicketLoginHandler(getActivity(), ticketLoginCallback);
                            ticketLoginHandler.ticketLogin(ticket, requestCode, responseCode);
                        }
                    }
                }).start();

    }

    /**
     * Shared end of the face path and the ticket path. It clears the funnel scene type, logs the
     * user in, answers the page's JS call, then opens the other-login web page for a result. That
     * page gets the user's ticket and a close key as parameters.
     */
    private void loginSuccess(@NonNull User user) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        LoginFunnelManager.getInstance().setSceneType(null);
        LoginUtils.login(user, activity, 800, 800, false);
        String url = OtherTypeLoginHelper.OTHER_LOGIN_TYPES_H5_URL;
        HashMap<String, String> params = new HashMap<>();
        params.put("ticket", user.ticket);
        params.put("closekey", "loginSuccess");
        // jsCallback() is called without arguments; the ticket reaches only the new page, through
        // params.
        jsCallback();
        Utils.jumpToWebViewForResult(activity, url, params);
    }


    private void callbackError(@NonNull ApiException e) {
        // Passes the exception's code and message on unchanged.
        baseCallbackError(e.code, e.getMessage());
    }

    private void baseCallbackError(int errorCode, String errorMsg) {
        // Each error sent to the page passes through here, so the scene type is cleared on every
        // reported failure, as loginSuccess does on success.
        LoginFunnelManager.getInstance().setSceneType(null);
        jsCallbackError(new KNBJsErrorInfo(errorCode, errorMsg));
    }
}
