/*
 * Runs one third-party authorization attempt. startOauth registers a broadcast receiver, stores
 * the caller's callback, a weak reference to the activity and the provider name, and then launches
 * the authorization activity with a request code that depends on the subclass. onActivityResult
 * sorts each result by request code: a parsed success goes to the subclass's doOAuthSuccess, and
 * failures go to doOAuthFail, onActivityResultOther or onActivityResultCancel. The receiver field
 * and its flag are state shared with unregisterReceiver, which the failure paths here call and the
 * subclasses call when their network request finishes.
 */
package com.meituan.passport.oauthlogin.handler.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.exception.babel.ErrorCodeUtil;
import com.meituan.passport.exception.skyeyemonitor.module.PassportTotalLoginMonitor;
import com.meituan.passport.oauthlogin.OAuthLoginProcessor;
import com.meituan.passport.oauthlogin.R;
import com.meituan.passport.oauthlogin.handler.broadcast.OauthMsgBroadcastReceiver;
import com.meituan.passport.oauthlogin.handler.exception.OauthException;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * Subclasses supply the network step after authorization (doOAuthSuccess) and the failure report
 * (doOAuthFail), and may override the bind-only hooks and createIntent.
 */
public abstract class OauthBaseHandler {
  /**
   * startOauth writes these codes into the "key_oauth_request_code" extra, and onActivityResult
   * uses them to tell a bind result (10001) from a login result (10000).
   */
  public static final int CODE_BIND_REQUEST = 10001;
  public static final int CODE_LOGIN_REQUEST = 10000;
  /**
   * The field and the flag are both checked, so the receiver is registered at most once and
   * unregistered only after a registration.
   */
  private OauthMsgBroadcastReceiver oauthMsgBroadcastReceiver;
  private boolean receiverRegistered;
  /**
   * Held weakly so that a pending attempt does not keep the activity alive; if the activity has
   * been collected, onActivityResult ignores the result.
   */
  protected WeakReference<Activity> activityWR;

  protected OauthServiceHandler.OauthCallBack oauthCallBack;
  protected String oauthProvider;

  /**
   * Does nothing unless the activity is still reachable. On RESULT_OK the data is parsed, and the
   * success hook runs only when parsing gives a non-null result and the activity is a
   * FragmentActivity. Request code 11 is handled separately as the outcome of phone binding.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (activityWR != null) {
      Activity activity = activityWR.get();
      if (activity != null) {
        if (requestCode == CODE_BIND_REQUEST || requestCode == CODE_LOGIN_REQUEST) {
          if (resultCode == Activity.RESULT_OK) {
            OAuthResult oAuthResult = OAuthLoginProcessor.getInstance().processOAuthActivityResult(data);
            if (oAuthResult != null) {
              if (activity instanceof FragmentActivity) {
                doOAuthSuccess((FragmentActivity) activity, oAuthResult);
              }
            }
          } else {
            //授权失败或取消时，取消广播监听
            unregisterReceiver();

            // The failure message is read before branching because both the bind path and the
            // login path use it.
            String message = OAuthLoginProcessor.getInstance().processOAuthFailedResult(data);
            // A bind failure with a non-zero extra code goes to onActivityResultOther, and a zero
            // code goes to onActivityResultCancel. The early return skips the login error code and
            // the monitor step below.
            if (requestCode == CODE_BIND_REQUEST) {
              int extraCode = OAuthLoginProcessor.getInstance().processOAuthFailedExtraCode(data);
              if (extraCode != 0) {
                onActivityResultOther(extraCode, message);
              } else {
                onActivityResultCancel(resultCode, data);
              }
              return;
            } else {
              doOAuthFail(message);
            }
            // Only login failures reach this point. The provider "weixin" records its own error
            // string; any other value, including an empty provider, records the QQ string.
            if (requestCode == CODE_LOGIN_REQUEST) {
              if (TextUtils.equals("weixin", oauthProvider)) {
                ErrorCodeUtil.addStringErrorCode("微信授权失败");
              } else {
                ErrorCodeUtil.addStringErrorCode("QQ授权失败");
              }
              PassportTotalLoginMonitor.loginFailed();
            }
          }
        } else if (requestCode == 11) {
          if (resultCode == Activity.RESULT_OK) {
            if (oauthCallBack != null) {
              oauthCallBack.onSuccess();
            }
            LoganManager.w("OauthBaseHandler.onActivityResult",
                "bind phone success", "");
          } else {
            if (oauthCallBack != null) {
              oauthCallBack.onFail(
                  new OauthException(Utils.getString(activity, R.string.passport_bind_phone_failed)));
            }
            LoganManager.w("OauthBaseHandler.onActivityResult", "bind phone failed", "");
          }
          unregisterReceiver();
        }
      }
    }
  }

  protected void onActivityResultOther(int extraCode, String message) {
  }

  protected void onActivityResultCancel(int resultCode, Intent data) {
  }

  /**
   * Registers at most once per handler, so repeat calls do nothing. It uses the context from
   * NamedThreadFactory and skips registration when that is null. Because the receiver is not
   * exported (before Android 13, it takes only senders holding the app's signature permission),
   * only this app's broadcasts reach it.
   */
  public void registerOauthMsgBroadcastReceiver() {
    Context context = NamedThreadFactory.getContext();
    if (!receiverRegistered && oauthMsgBroadcastReceiver == null && context != null) {
      IntentFilter intentFilter = new IntentFilter();
      // This is the same action string that startOauth puts into the "key_oauth_broad" extra.
      intentFilter.addAction("com.meituan.passport.action.oauth.msg.callback");
      oauthMsgBroadcastReceiver = new OauthMsgBroadcastReceiver();
      // Gives the receiver a back-reference to this handler.
      oauthMsgBroadcastReceiver.setOauthBaseHandler(this);
      // The served androidx core predates ContextCompat.registerReceiver; this is what it does.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
        context.registerReceiver(oauthMsgBroadcastReceiver, intentFilter, android.content.Context.RECEIVER_NOT_EXPORTED);
      } else {
        context.registerReceiver(oauthMsgBroadcastReceiver, intentFilter,
            context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
      }
      LoganManager.w("OauthBaseHandler.registerOauthMsgBroadcastReceiver", "", "");
      // The flag is set only after registerReceiver has returned.
      receiverRegistered = true;
    }
  }

  /**
   * The receiver is registered and the fields are set before the activity is launched.
   * mmpMultiTaskLogin is forwarded only when it is non-empty. The request-code extra is added only
   * for OauthLoginHandler and OauthBindHandler; other subclasses send no code.
   */
  public void startOauth(Activity activity, OauthServiceHandler.OauthCallBack oauthCallBack, String oauthProvider, String mmpMultiTaskLogin) {
    registerOauthMsgBroadcastReceiver();

    this.oauthCallBack = oauthCallBack;

    this.activityWR = new WeakReference<>(activity);
    this.oauthProvider = oauthProvider;

    Intent intent = createIntent(oauthProvider);
    if (!TextUtils.isEmpty(mmpMultiTaskLogin)) {
      intent.putExtra("mmpMultiTaskLogin", mmpMultiTaskLogin);
    }
    intent.putExtra("key_oauth_broad", "com.meituan.passport.action.oauth.msg.callback");
    if (this instanceof OauthLoginHandler) {
      intent.putExtra("key_oauth_request_code", OauthBaseHandler.CODE_LOGIN_REQUEST);
    } else if (this instanceof OauthBindHandler) {
      intent.putExtra("key_oauth_request_code", OauthBaseHandler.CODE_BIND_REQUEST);
    }
    // If no activity can handle the intent, the receiver is released and the caller gets a
    // localized failure instead of a launch.
    if (intent.resolveActivity(activity.getPackageManager()) != null) {
      activity.startActivity(intent);
    } else {
      unregisterReceiver();
      String errorMessage = Utils.getString(activity, R.string.passport_oauth_service_none);
      if (oauthCallBack != null) {
        oauthCallBack.onFail(new OauthException(errorMessage));
      }
      LoganManager.w("OauthBaseHandler.startOauth", "failed, errorMessage = ",
          errorMessage);
    }
  }

  /**
   * Does nothing unless a receiver is registered and a context is available. Clearing the field
   * lets a later registerOauthMsgBroadcastReceiver call create a new receiver.
   */
  public void unregisterReceiver() {
    Context context = NamedThreadFactory.getContext();
    if (receiverRegistered && oauthMsgBroadcastReceiver != null && context != null) {
      context.unregisterReceiver(oauthMsgBroadcastReceiver);
      receiverRegistered = false;
      oauthMsgBroadcastReceiver = null;
      LoganManager.w("OauthBaseHandler.unregisterReceiver", "", "");
    }
  }

  protected abstract void doOAuthFail(String message);

  protected abstract void doOAuthSuccess(FragmentActivity activity, OAuthResult oAuthResult);

  /**
   * Overridable hook; by default the processor builds the intent for the provider name, which may
   * be an empty string.
   */
  protected Intent createIntent(String platform) {
    return OAuthLoginProcessor.getInstance().createOAuthLoginIntent(platform);
  }
}
