/*
 * Binding variant of the authorization flow. After a successful authorization it sends the OAuth
 * result to the bind service. Both outcomes of that request release the receiver, notify the
 * caller and report to the bind monitor with the provider name. Authorization cancellations and
 * extra-code failures are turned into OauthException values of type "-999".
 */
package com.meituan.passport.oauthlogin.handler.api;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.skyeyemonitor.module.OauthBindThirdMonitor;
import com.meituan.passport.oauthlogin.handler.exception.OauthException;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.oauthlogin.service.BindOauthServiceJSBridge;
import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.service.NetWorkService;
import com.meituan.passport.utils.LoganManager;

public class OauthBindHandler extends OauthBaseHandler {
  /**
   * Releases the receiver first. The nickname is logged only when a status object came back, but
   * the caller and the monitor are notified in either case.
   */
  private SuccessCallBacks<BindStatus> successCallBacks = new SuccessCallBacks<BindStatus>() {
    @Override
    public void onSuccess(BindStatus bindStatus) {
      unregisterReceiver();
      if (bindStatus != null) {
        LoganManager.w(
            "OauthBindHandler.successCallBacks", "onSuccess", bindStatus.nickName);
      }
      if (oauthCallBack != null) {
        oauthCallBack.onSuccess();
      }
      OauthBindThirdMonitor.bindSucceed(oauthProvider);
    }
  };

  /**
   * The caller is notified only when both the exception and the callback are non-null. The monitor
   * receives the exception even when it is null.
   */
  private FailedCallbacks failedCallbacks = new FailedCallbacks() {
    @Override
    public boolean failed(ApiException exception, boolean forHere) {
      unregisterReceiver();
      if (exception != null && oauthCallBack != null) {
        LoganManager.w(
            "OauthBindHandler.failedCallbacks", "failed", exception.getMessage() + "");
        oauthCallBack.onFail(new OauthException(exception.code, exception.getMessage(), exception.type));
      }
      OauthBindThirdMonitor.bindFail(oauthProvider, exception);
      return false;
    }
  };

  @Override
  protected void doOAuthSuccess(FragmentActivity activity, OAuthResult oAuthResult) {
    // A new service object is created for each authorization, and both callbacks are attached
    // before send.
    NetWorkService bindOauthServiceJSBridge = new BindOauthServiceJSBridge();
    bindOauthServiceJSBridge.setContainer(activity);
    bindOauthServiceJSBridge.setFailedCallbacks(failedCallbacks);
    bindOauthServiceJSBridge.setSuccessCallBacks(successCallBacks);
    bindOauthServiceJSBridge.setParams(new OneParam<>(Param.create(() -> oAuthResult)));
    bindOauthServiceJSBridge.send();

  }

  @Override
  protected void doOAuthFail(String message) {
    // Logs only when a callback is present to receive the failure.
    if (oauthCallBack != null) {
      oauthCallBack.onFail(new OauthException(message));
      LoganManager.w("OauthBindHandler.doOAuthFail", "failed, message = ", message);
    }
  }

  @Override
  protected void onActivityResultCancel(int resultCode, Intent data) {
    if (oauthCallBack != null) {
      // Cancellation is reported with code 0, a fixed message and type "-999"; resultCode and data
      // are not used.
      oauthCallBack.onFail(new OauthException(0, "三方授权失败", "-999"));
    }
  }

  @Override
  protected void onActivityResultOther(int extraCode, String message) {
    if (oauthCallBack != null) {
      // Passes on the non-zero extra code and the processor's message under type "-999".
      oauthCallBack.onFail(new OauthException(extraCode, message, "-999"));
    }
  }
}
