/*
 * Process-wide singleton that turns int type and provider constants into a new login or bind
 * handler and starts it. Only WEIXIN maps to a provider name, "weixin"; any other provider value
 * gives an empty string. An unknown type starts nothing and never calls the callback. Each call
 * creates a new handler, so separate attempts share no state.
 */
package com.meituan.passport.oauthlogin.handler.api;

import android.app.Activity;

import com.meituan.passport.oauthlogin.handler.exception.OauthException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OauthServiceHandler {
  /**
   * volatile makes the double-checked creation in getInstance publish a fully constructed
   * instance.
   */
  private static volatile OauthServiceHandler INSTANCE;

  public static OauthServiceHandler getInstance() {
    if (INSTANCE == null) {
      synchronized (OauthServiceHandler.class) {
        if (INSTANCE == null) {
          INSTANCE = new OauthServiceHandler();
        }
      }
    }
    return INSTANCE;
  }

  private OauthServiceHandler() {

  }

  /**
   * Passes an empty mmpMultiTaskLogin, which startOauth leaves out of the intent.
   */
  public void startOauthService(@OauthServiceType int type, @OauthServiceProvider int provider,
                                Activity activity, OauthCallBack oauthCallBack) {
    String oauthProvider = "";
    switch (provider) {
      case OauthServiceProvider.WEIXIN:
        oauthProvider = "weixin";
        break;
      default:
        break;
    }
    switch (type) {
      case OauthServiceType.LOGIN:
        new OauthLoginHandler().startOauth(activity, oauthCallBack, oauthProvider, "");
        break;
      case OauthServiceType.BIND:
        new OauthBindHandler().startOauth(activity, oauthCallBack, oauthProvider, "");
        break;
      default:
        break;
    }
  }

  /**
   * Same mapping as the overload above, but it forwards mmpMultiTaskLogin; startOauth adds it to
   * the intent only when it is non-empty.
   */
  public void startOauthService(@OauthServiceType int type, @OauthServiceProvider int provider,
                                Activity activity, OauthCallBack oauthCallBack, String mmpMultiTaskLogin) {
    String oauthProvider = "";
    switch (provider) {
      case OauthServiceProvider.WEIXIN:
        oauthProvider = "weixin";
        break;
      default:
        break;
    }
    switch (type) {
      case OauthServiceType.LOGIN:
        new OauthLoginHandler().startOauth(activity, oauthCallBack, oauthProvider, mmpMultiTaskLogin);
        break;
      case OauthServiceType.BIND:
        new OauthBindHandler().startOauth(activity, oauthCallBack, oauthProvider, mmpMultiTaskLogin);
        break;
      default:
        break;
    }
  }


  /**
   * With SOURCE retention the constants are checked only by tooling, so any int still compiles and
   * reaches the switch defaults.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface OauthServiceType {

    int LOGIN = 1;
    int BIND = 2;

  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface OauthServiceProvider {
    int WEIXIN = 1;
  }

  /**
   * The handlers call onSuccess once the login or bind completes, and onFail with an
   * OauthException that carries a code, message and type where these are known.
   */
  public interface OauthCallBack {
    void onSuccess();

    void onFail(OauthException exception);
  }
}
