/*
 * Exposes two MSI API methods that both start a Yoda verification for the caller's request code
 * and report the result through the MsiContext. First a network-environment hook is installed on
 * the shared JarvisReporter. Then a YodaConfirm is built on the caller's activity, with a listener
 * that maps success, error and cancel to context callbacks. UI options are read from the param's
 * _mt JSON (authPageConfig, themeConfig, themeStyleName, faceShadeMode) and registered as a
 * BusinessUIConfig before startConfirm runs. An exception while building or starting the confirm
 * becomes a general error.
 */
package com.meituan.msi.yoda;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.meituan.android.yoda.BusinessUIConfig;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.plugins.JarvisInternals;
import com.meituan.android.yoda.plugins.JarvisReporter;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.ApiLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YodaAPI implements IMsiApi {

  public static final int ERR_NO_REQUEST_CODE_IS_NULL = 20001;
  /**
   * Sent with status 500 when the Yoda listener reports an error.
   */
  public static final int ERR_NO_YODA_ERROR = 20002;
  /**
   * Sent when building, configuring or starting the YodaConfirm throws.
   */
  public static final int ERR_NO_YODA_EXCEPTION = 20004;
  // 用户取消验证
  public static final int ERR_NO_YODA_CANCEL = 10001;

  // 读取人脸识别辅助阴影模式，未配置或解析失败时返回 -1
  private int getFaceMode(JsonObject param) {
    // A non-numeric value makes getAsInt throw, which is logged and ends at -1, the same result as
    // an absent key; registerYodaUiConfig treats -1 as "not set".
    try {
      if (param.has("faceShadeMode")) {
        return param.get("faceShadeMode").getAsInt();
      }
    } catch (Exception e) {
      ApiLog.loganLogic("Failed to getFaceMode : " + ApiLog.getThrowableInfo(e));
    }
    return -1;
  }

  /**
   * Resolves _mt.themeStyleName to a style resource id in the app's own package; 0 means none,
   * which is also what getIdentifier returns for an unknown name.
   */
  private static int getThemeStyleId(YodaParam p) {
    try {
      JsonElement themeStyleName = p._mt.get("themeStyleName");
      Context context = ApiPortalGlobalEnv.getContext();
      if (themeStyleName != null && context != null) {
        // getAsString throws for non-primitive values, so a malformed name falls into the catch
        // and yields 0.
        String styleName = themeStyleName.getAsString();
        Resources resources = context.getResources();
        if (!TextUtils.isEmpty(styleName) && resources != null) {
          return resources.getIdentifier(styleName, "style", context.getPackageName());
        }
      }
    } catch (Exception e) {
      ApiLog.loganLogic("Failed to getThemeStyleId : " + ApiLog.getThrowableInfo(e));
    }
    return 0;
  }

  private JSONObject getUIConfig(YodaParam p) {
    if (p == null || p._mt == null) {
      return null;
    }
    // Past the null check the method always returns an object, possibly empty, so
    // registerYodaUiConfig always gets a non-null config.
    JSONObject yodaUiConfig = new JSONObject();
    try {
      JsonObject yodaConfigs = p._mt.getAsJsonObject("authPageConfig");
      if (yodaConfigs != null) {
        // 页面配置类
        parseValue(yodaConfigs, "navigationBarTitle", yodaUiConfig, "naviBarTitle");
        parseValue(yodaConfigs, "title", yodaUiConfig, "title");
        parseValue(yodaConfigs, "content", yodaUiConfig, "content");
        parseValue(yodaConfigs, "userAgreementUrlText", yodaUiConfig, "userProtocolUrlText");
        parseValue(yodaConfigs, "userAgreementUrl", yodaUiConfig, "userProtocolUrl");
        parseValue(yodaConfigs, "userAgreementBubbleText", yodaUiConfig, "userProtocolBubbleText");
      }

      JsonObject themeConfig = p._mt.getAsJsonObject("themeConfig");
      if (themeConfig != null) {
        // 主题配置类
        parseValue(themeConfig, "guideImgUrl", yodaUiConfig, "imgUrl");
        // One source value fans out to several keys, e.g. globalThemeColor "#FF6600" is written to
        // btnBgColor, faceFaqActionTitleColor and yodaCommonThemeColor.
        parseValue(
            themeConfig, "globalButtonTextColor", yodaUiConfig, "btnColor",
            "yodaButtonTextColor");
        parseValue(
            themeConfig,
            "globalThemeColor",
            yodaUiConfig,
            "btnBgColor",
            "faceFaqActionTitleColor",
            "yodaCommonThemeColor");
      }
    } catch (JSONException e) {
      // If put rejects a value, copying stops there, but keys already written stay in the returned
      // object.
      ApiLog.loganLogic("Failed to parse Yoda UI Config : " + ApiLog.getThrowableInfo(e));
    }
    return yodaUiConfig;
  }

  // 这里是把JsoObject的key "srcKey" 对应的值，取出赋值给 JSONobject "disKeys"
  private void parseValue(JsonObject src, String srcKey, JSONObject dis, String... disKeys)
      throws JSONException {
    // Missing inputs or no destination keys are skipped silently rather than treated as errors.
    if (src == null
        || dis == null
        || TextUtils.isEmpty(srcKey)
        || disKeys == null
        || disKeys.length == 0) {
      return;
    }
    JsonElement element = src.get(srcKey);
    if (element == null) {
      return;
    }
    // Objects, arrays and JSON null are not primitives, so they are logged and not copied.
    if (!element.isJsonPrimitive()) {
      ApiLog.loganLogic("Support jsonPrimitive type only!");
      return;
    }
    JsonPrimitive jsonPrimitive = null;
    try {
      jsonPrimitive = element.getAsJsonPrimitive();
    } catch (IllegalStateException e) {
      ApiLog.loganLogic("Failed to covert to jsonPrimitive : " + ApiLog.getThrowableInfo(e));
    }
    if (jsonPrimitive == null) {
      return;
    }

    // Strings, booleans and numbers become a Java String, Boolean and Number; value stays null
    // only if none of the three matches.
    Object value = null;
    if (jsonPrimitive.isString()) {
      value = jsonPrimitive.getAsString();
    } else if (jsonPrimitive.isBoolean()) {
      value = jsonPrimitive.getAsBoolean();
    } else if (jsonPrimitive.isNumber()) {
      value = jsonPrimitive.getAsNumber();
    }
    if (value == null) {
      return;
    }
    // Empty destination names are skipped; the same value object is put under every other key.
    for (String disKey : disKeys) {
      if (!TextUtils.isEmpty(disKey)) {
        dis.put(disKey, value);
      }
    }
  }

  private void registerYodaUiConfig(YodaConfirm yodaConfirm, YodaParam p) {
    if (p == null || p._mt == null) {
      return;
    }
    JSONObject yodaUiConfig = getUIConfig(p);
    int themeStyleId = getThemeStyleId(p);
    if (themeStyleId == 0 && yodaUiConfig == null) {
      return;
    }
    BusinessUIConfig businessUIConfig = BusinessUIConfig.create();
    if (themeStyleId != 0) {
      businessUIConfig.setThemeStyleId(themeStyleId);
    }
    if (yodaUiConfig != null) {
      businessUIConfig.setUIConfig(yodaUiConfig);
      // optString returns "" when the key is absent and stringifies booleans or numbers, so the
      // title is set only when a non-empty value was copied.
      String nvBarTitle = yodaUiConfig.optString("naviBarTitle");
      if (!TextUtils.isEmpty(nvBarTitle)) {
        businessUIConfig.setNavigationBarTitle(nvBarTitle);
      }
      int faceMode = getFaceMode(p._mt);
      // -1 is getFaceMode's sentinel for a missing or unreadable faceShadeMode.
      if (faceMode != -1) {
        businessUIConfig.setFaceMode(faceMode);
      }

      yodaConfirm.registerBusinessUIConfig(businessUIConfig);
    }
  }

  private void startYodaConfirm(@NonNull YodaParam p, MsiContext context) {
    // Installed outside the try, so a failure here is not turned into ERR_NO_YODA_EXCEPTION.
    registerYodaNetEnvHook(p);
    try {
      YodaConfirm yodaConfirm =
          YodaConfirm.getInstance(
              (FragmentActivity) context.getActivity(),
              new YodaResponseListener() {
                @Override
                public void onYodaResponse(String requestCode, String responseCode) {
                  // 验证成功的回调
                  YodaResponse result = new YodaResponse();
                  result.requestCode = requestCode;
                  result.responseCode = responseCode;
                  // Success returns only the request and response codes; the business error fields
                  // stay unset.
                  context.onSuccess(result);
                }

                @Override
                public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                  // 发生错误时调用
                  YodaResponse result = new YodaResponse();
                  result.requestCode = requestCode;
                  result.businessErrorCode = error.code;
                  result.businessErrorMsg = error.message;
                  // The Yoda error message is the error text, and the response still carries
                  // requestCode and businessErrorCode for the caller.
                  context.onError(
                      500, result.businessErrorMsg, result,
                      MSIError.getGeneralError(ERR_NO_YODA_ERROR));
                }

                @Override
                public void onCancel(String requestCode) {
                  // 用户取消验证时调用
                  context.onError(
                      101, "用户取消验证", MSIError.getIgnoreError(ERR_NO_YODA_CANCEL));
                }
              });

      registerYodaUiConfig(yodaConfirm, p);
      // Results come back through the listener above, not through a return value.
      yodaConfirm.startConfirm(p.requestCode);
    } catch (Exception e) {
      context.onError("", MSIError.getGeneralError(ERR_NO_YODA_EXCEPTION));
    }
  }

  private void registerYodaNetEnvHook(final YodaParam param) {
    JarvisReporter jarvisReporter = JarvisReporter.getInstance();
    // Replaces the internals on the shared reporter instance, so each call's env overrides the
    // previous call's.
    jarvisReporter.setInternals(
        new JarvisInternals() {
          @Override
          public int getNetEnv() {
            // 仅调试包按 env 切换网络环境，其余情况均为线上环境
            if (ApiPortalGlobalEnv.isDebug()) {
              // Dev gives 3, Stage 2, PPE and Beta 4, Test 5; any other string, e.g. "Prod", gives
              // 1.
              switch (param.env) {
                case "Dev":
                  return 3;
                case "Stage":
                  return 2;
                case "PPE":
                case "Beta":
                  return 4;
                case "Test":
                  return 5;
                default:
                  return 1;
              }
            } else {
              return 1;
            }
          }
        });
  }

  @MsiApiMethod(
      name = "startFacialRecognitionVerify",
      request = YodaParam.class,
      response = YodaResponse.class,
      version = "1.1.0"
  )
  public void startFacialRecognitionVerify(YodaParam param, MsiContext context) {
    // Same flow as yodaVerify; the two API names differ only in the name they register.
    startYodaConfirm(param, context);
  }

  @MsiApiMethod(
      name = "yodaVerify",
      request = YodaParam.class,
      response = YodaResponse.class,
      version = "1.1.0"
  )
  public void yodaVerify(YodaParam param, MsiContext context) {
    startYodaConfirm(param, context);
  }
}
