/*
 * Starts an OAuth login activity for the "weixin" provider and handles its outcome in
 * onActivityResult. A plain request returns only the authorization code. A bind request sends that
 * code to a bind network service and reports the returned nickname. Two instance flags link the
 * entry points to the result handler: isRequestPending rejects overlapping calls, and
 * isBindRequest picks the branch the result takes. The msi-prefixed methods wrap the raw context
 * in MsiCustomContext and delegate, and the result handler clears both flags on every path before
 * returning.
 */
package com.meituan.msi.adapter.wxauthinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.api.IActivityResult;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.user.MSIUsrCenter;
import com.meituan.passport.clickaction.IParamAction;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.oauthlogin.OAuthLoginProcessor;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.oauthlogin.service.BindOauthServiceJSBridge;
import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.service.NetWorkService;
import com.sankuai.meituan.oauth.JarvisInternals;

public class IGetWXAuthInfo implements IMsiGetWXAuthInfo, IActivityResult {
    private static final int ERROR_CODE_BINDWX_FAILED = 20002;
    private static final int ERROR_CODE_ACTIVITY_NOT_EXIST = 20002;
    private static final int ERROR_CODE_GETWX_INFO_FAILED = 20003;
    private static final int ERROR_CODE_RESULT_NOT_OK = 20004;
    private static final int ERROR_USER_CANCEL = -2;
    private static final int ERROR_UNKONWN = -3;
    private static final int ERROR_CODE_MT_UNLOGINED = 10002;
    private static final int ERROR_CODE_BINDSERVICE_CALLBACK_FAILED = 20005;
    /**
     * Passed as the ignore-error code when a call arrives while another request is still pending;
     * unlike the other codes it is protected and not final.
     */
    protected static int BIND_WECHAT_IS_ON_THE_WAY = 10002;

    /**
     * Set by checkAvailable and cleared only in onActivityResult, so it stays true until an
     * activity result is delivered to this instance.
     */
    @VisibleForTesting
    boolean isRequestPending = false;
    /**
     * Chooses the result branch: true sends the code through the bind service, false returns the
     * code alone; reset together with isRequestPending.
     */
    private boolean isBindRequest = false;

    /**
     * Test-and-set guard: the first call sets the flag and returns true, while a second call
     * before any result reports error 500 with the ignore error and returns false.
     */
    private boolean checkAvailable(MsiCustomContext context, ICustomCallback<WXAuthInfoResult> callback) {
        if (isRequestPending) {
            context.onError(500, "操作进行中", MSIError.getIgnoreError(BIND_WECHAT_IS_ON_THE_WAY));
            return false;
        }
        isRequestPending = true;
        return true;
    }

    public void bindWXAccount(MsiCustomContext context, ICustomCallback<WXAuthInfoResult> callback) {
        if (!checkAvailable(context, callback)) {
            return;
        }
        // Set after the check so a rejected call leaves the pending request's mode untouched.
        isBindRequest = true;
        launchOAuth(context);
    }

    /**
     * isBindRequest stays false here because every result path resets it, so the result carries
     * only the code.
     */
    public void getWXAuthInfo(MsiCustomContext context, ICustomCallback<WXAuthInfoResult> callback) {
        if (!checkAvailable(context, callback)) {
            return;
        }
        launchOAuth(context);
    }

    /**
     * The launched activity's outcome comes back through onActivityResult with the result code and
     * intent data.
     */
    private void launchOAuth(MsiCustomContext context) {
        OAuthLoginProcessor manager = OAuthLoginProcessor.getInstance();
        Intent intent = manager.createOAuthLoginIntent("weixin");
        context.startActivityForResult(intent, 97);
    }

    @Override
    @MsiApiDefaultImpl
    public void msiBindWXAccount(IMsiContext context) {
        // The cast requires the incoming context to be a MsiContext; any other implementation
        // throws ClassCastException.
        MsiCustomContext msiCustomContext = new MsiCustomContext((MsiContext) context);
        bindWXAccount(msiCustomContext, new DefaultCustomCallback<>(msiCustomContext));
    }

    @Override
    @MsiApiDefaultImpl
    public void msiGetWXAuthInfo(IMsiContext context) {
        MsiCustomContext msiCustomContext = new MsiCustomContext((MsiContext) context);
        getWXAuthInfo(msiCustomContext, new DefaultCustomCallback<>(msiCustomContext));
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onActivityResult(int resultCode, Intent data, MsiContext msiContext) {

        // Only RESULT_OK reads the payload; any other code, including a cancel, goes to
        // processOAuthFailedResult.
        if (resultCode == Activity.RESULT_OK) {
            // The "oauth_result" extra must be a JarvisInternals; null data or any other type
            // gives error 20003.
            if (data == null || !(data.getSerializableExtra("oauth_result") instanceof JarvisInternals)) {
                msiContext.onError(500, "获取微信账号信息失败", MSIError.getGeneralError(ERROR_CODE_GETWX_INFO_FAILED));
            } else {
                final JarvisInternals oauthResult = (JarvisInternals) data.getSerializableExtra("oauth_result");
                if (isBindRequest) {
                    MSIUsrCenter mUserCenter = MSIUsrCenter.getInstance();
                    // Binding needs a logged-in user; a missing user center counts as not logged
                    // in.
                    if (mUserCenter == null || !mUserCenter.isLogin()) {
                        msiContext.onError(500, "用户未登陆示例平台", MSIError.getGeneralError(ERROR_CODE_MT_UNLOGINED));
                    } else {
                        // The bind request carries the provider type and the code from the OAuth
                        // result.
                        final OAuthResult bindOAuthResult = new OAuthResult(oauthResult.getType(), oauthResult.getCode());

                        NetWorkService netWorkService = new BindOauthServiceJSBridge();
                        // Without an activity the service has no container, so this path clears
                        // both flags itself, because the early return skips the shared reset at
                        // the end.
                        if (msiContext.getActivity() == null) {
                            msiContext.onError(500, "绑定微信账号失败", MSIError.getIgnoreError(58999));
                            isBindRequest = false;
                            isRequestPending = false;
                            return;
                        }

                        // Assumes the current activity is a FragmentActivity; any other type
                        // throws ClassCastException.
                        netWorkService.setContainer((FragmentActivity) msiContext.getActivity());
                        netWorkService.setFailedCallbacks(new FailedCallbacks() {
                            @Override
                            public boolean failed(ApiException apiException, boolean b) {
                                // Forwards the service's exception message as the error text under
                                // code 20005.
                                msiContext.onError(500, apiException.getMessage(), MSIError.getGeneralError(ERROR_CODE_BINDSERVICE_CALLBACK_FAILED));
                                return false;
                            }
                        });
                        netWorkService.setSuccessCallBacks(new SuccessCallBacks<BindStatus>() {
                            @Override
                            public void onSuccess(final BindStatus receiver) {
                                // A null BindStatus counts as a failed bind; otherwise the
                                // response combines the OAuth code with the nickname from the
                                // service.
                                if (receiver == null) {
                                    msiContext.onError(500, "绑定微信账号失败", MSIError.getGeneralError(ERROR_CODE_BINDWX_FAILED));
                                } else {
                                    WXAuthInfoResult authInfoResult = new WXAuthInfoResult();
                                    authInfoResult.code = oauthResult.getCode();
                                    authInfoResult.nickName = receiver.nickName;
                                    msiContext.onSuccess(authInfoResult);
                                }
                            }
                        });
                        // The parameter supplier hands the service the OAuthResult built above
                        // each time it is asked.
                        netWorkService.setParams(new OneParam<>(Param.create(new IParamAction<OAuthResult>() {
                            @Override
                            public OAuthResult getParam() {
                                return bindOAuthResult;
                            }
                        })));
                        // The callbacks capture oauthResult and msiContext, not the instance
                        // flags, so they do not depend on the flag reset below.
                        netWorkService.send();
                    }
                } else {
                    WXAuthInfoResult authInfoResult = new WXAuthInfoResult();
                    authInfoResult.code = oauthResult.getCode();
                    msiContext.onSuccess(authInfoResult);
                }
            }
        } else {
            // The failure text comes from the returned intent, which may be null on this path.
            String error = OAuthLoginProcessor.getInstance().processOAuthFailedResult(data);
            msiContext.onError(500, error, MSIError.getGeneralError(ERROR_CODE_RESULT_NOT_OK));
        }
        isBindRequest = false;
        isRequestPending = false;
    }
}
