/*
 * Static helpers the passport pages share: resource strings and sizes that fall back to neutral
 * values when there is no context, plus keyboard and main-thread helpers. It also opens pages in
 * the app's web container and navigation host, and reads the error data and callback data the
 * service returns. Web links go through buildWebUri, which nests the page address inside the
 * container's scheme. A failure to open a web page or to navigate is logged through LoganManager
 * and not thrown. Methods without a context argument read NamedThreadFactory.getContext() and fall
 * back when it returns null.
 */
package com.meituan.passport.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.LoginStringTypeConstant;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.plugins.KNBHook;
import com.meituan.passport.pojo.request.MobileParams;
import com.sankuai.meituan.navigation.Navigation;

import org.json.JSONObject;

import java.io.Closeable;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

/**
 * Helpers of the passport pages: resources, sizes, keyboard, threads, web pages, page navigation
 * and the error data the service sends.
 */
public class Utils {
    public static final int DEFAULT_SMS_CODE_LEN = 6;
    public static final int DEFAULT_VOICE_CODE_LEN = 6;
    /**
     * Bound to the main looper when the class loads, so runUiOnMainThread can post to it from any
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Utils() {
    }

    /**
     * A null context gives an empty string instead of an exception.
     */
    public static String getString(Context context, @StringRes int resId) {
        return context == null ? "" : context.getString(resId);
    }

    /**
     * Uses the context that NamedThreadFactory.getContext() returns, and gives an empty string
     * when that is null.
     */
    public static String getString(@StringRes int resId) {
        return getString(NamedThreadFactory.getContext(), resId);
    }

    /**
     * args fill the resource's format placeholders; a null context again gives an empty string.
     */
    public static String getFormatString(Context context, @StringRes int resId, Object... args) {
        return context == null ? "" : context.getString(resId, args);
    }

    public static int dip2px(Context context, float dp) {
        // Without a context the density is taken as 1, so dp comes back unscaled.
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 16 dp at density 2.75 is 44.0 +
        // 0.5 = 44.5, cast to 44, and 15 dp is 41.25 + 0.5 = 41.75, cast to 41.
        return (int) (dp * density + 0.5f);
    }

    public static int getColor(Context context, @ColorRes int colorRes) {
        // Unlike the helpers above, this passes context straight to ContextCompat, so it needs a
        // non-null context.
        return ContextCompat.getColor(context, colorRes);
    }

    /** The text colour of the login pages. */
    public static int getCommonTextColor(Context context) {
        // Neither context here nor style in the dialog colours below is read; each getter returns
        // one fixed colour.
        return Color.parseColor("#222222");
    }

    /** The colour of the toolbar's back arrow and menu text. */
    public static int getToolbarColor(Context context) {
        return Color.parseColor("#222222");
    }

    /** The text colour of a dialog's suggested button. */
    public static int getDialogSuggestedButtonTextColor(Context context, int style) {
        return Color.parseColor("#FF6200");
    }

    /** The text colour of a dialog's other buttons. */
    public static int getDialogUnSuggestedButtonTextColor(Context context, int style) {
        return Color.parseColor("#666666");
    }

    public static boolean isMainThread() {
        // A thread with no looper gets null from myLooper and so counts as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runUiOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns. From any other
        // thread it is queued and runs later, so the caller cannot assume it has run.
        if (isMainThread()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static void closeSafely(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any failure while closing, checked or unchecked, is swallowed.
                closeable.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    public static void hideKeybroad(Activity activity) {
        if (activity == null) {
            return;
        }
        // The keyboard is hidden through the focused view's window token; with nothing focused it
        // is left as it is.
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeybroad(Fragment fragment) {
        if (fragment != null) {
            // A detached fragment gives a null activity, which the other overload ignores.
            hideKeybroad(fragment.getActivity());
        }
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The view takes focus first, because the input method is shown for the focused view.
        // SHOW_IMPLICIT asks without forcing, so the system may still keep the keyboard hidden.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void setStatusTransparent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Shows the hint of inputView at sizeSp while the typed text keeps its own size.
     */
    public static void changeHintTextSize(EditText inputView, String hint, int sizeSp) {
        if (inputView == null || hint == null) {
            return;
        }
        SpannableString span = new SpannableString(hint);
        // The span covers the whole hint and styles only the hint, not typed text. Its true flag
        // makes AbsoluteSizeSpan read sizeSp as density-independent pixels.
        span.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        inputView.setHint(span);
    }

    /** True when a screen reader is on, so pages read out their controls. */
    public static boolean isAccessibilityService() {
        Context context = NamedThreadFactory.getContext();
        AccessibilityManager am = context == null ? null : (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Both the service switch and touch exploration must be on. A missing context or manager
        // gives false.
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    public static int getSmsVerificationCodeLen() {
        return DEFAULT_SMS_CODE_LEN;
    }

    public static int getSmsVerificationCodeLen(MobileParams params) {
        // params is not read, so every country gets the default length of 6.
        return DEFAULT_SMS_CODE_LEN;
    }

    public static int getVoiceVerificationCodeLen() {
        return DEFAULT_VOICE_CODE_LEN;
    }

    /**
     * The page name of a login type, as the funnel reports name it.
     */
    public static String getLoginStatus(String loginType) {
        // Null is checked before the switch, because switching on a null String throws
        // NullPointerException.
        if (loginType == null) {
            return "未知";
        }
        // Each login type maps to one fixed page name, and each bridge type shares the name of its
        // app's login. Types not listed get the same unknown name as null.
        switch (loginType) {
            case LoginStringTypeConstant.CHINA_MOBILE:
                return "中国移动一键登录";
            case LoginStringTypeConstant.CHINA_TELE:
                return "中国电信一键登录";
            case LoginStringTypeConstant.CHINA_UNICOM:
                return "中国联通一键登录";
            case LoginStringTypeConstant.ACCOUNT:
                return "账号密码登录";
            case LoginStringTypeConstant.DYNAMIC:
                return "短信-语音验证码登录";
            case LoginStringTypeConstant.WEIXIN:
            case LoginStringTypeConstant.WX_BRIDGE:
                return "微信登录";
            case LoginStringTypeConstant.TENCENT:
            case LoginStringTypeConstant.QQ_BRIDGE:
                return "QQ登录";
            case LoginStringTypeConstant.FACE_LOGIN:
                return "人脸登录";
            case LoginStringTypeConstant.EXCHANGE_LOGIN:
                return "切换账号登录";
            default:
                return "未知";
        }
    }

    /**
     * The agreement text of the one-key page with its agreement names clickable (they open the
     * carrier's agreement page).
     */
    public static SpannableString getClickableSpan(Context context, String text, String operatorType) {
        // A null text yields an empty span with no links.
        SpannableString span = new SpannableString(text == null ? "" : text);
        // Each pair of book-title brackets becomes one link. In "Agree 《A》 and 《B》" the first pass
        // links 《A》 with the name A, then the search resumes after that closing bracket and links
        // 《B》.
        int start = span.toString().indexOf('《');
        while (start >= 0) {
            int end = span.toString().indexOf('》', start);
            // An opening bracket with no closing one ends the scan, and the rest of the text stays
            // plain.
            if (end < 0) {
                break;
            }
            final String name = span.subSequence(start + 1, end).toString();
            // The span runs from start to end + 1, so both brackets are clickable. name is
            // captured separately for each span, so each link opens its own agreement.
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Map<String, String> params = new HashMap<>();
                    params.put("operatorType", operatorType);
                    params.put("name", name);
                    // The click uses the tapped widget's context, not the one passed in, and sends
                    // the carrier type and the agreement name as query parameters.
                    jumpToWebView(widget.getContext(), "https://passport.example/user/agreement", params);
                }
            }, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = span.toString().indexOf('《', end);
        }
        return span;
    }

    static Uri buildWebUri(String url, Map<String, String> params) {
        // The page address first gets params as encoded query parameters, then the whole address
        // is encoded into the url parameter of KNBHook.scheme. A page P with name=B becomes the
        // scheme address whose url is P?name=B, percent-encoded. A null params leaves P without a
        // query.
        Uri.Builder page = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                page.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return Uri.parse(KNBHook.scheme).buildUpon().appendQueryParameter("url", page.build().toString()).build();
    }

    /**
     * Opens url, with params as its query, in the app's web container.
     */
    public static void jumpToWebView(Context context, String url, Map<String, String> params) {
        // A null context or an empty url does nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // setPackage limits the intent to this app, so only the app's own web container can handle
        // it.
        Intent intent = new Intent(Intent.ACTION_VIEW, buildWebUri(url, params)).setPackage(context.getPackageName());
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // If no activity accepts the intent, the exception is caught and the url is logged.
            context.startActivity(intent);
        } catch (Exception e) {
            LoganManager.w("Utils.jumpToWebView", "no web container for", url);
        }
    }

    /**
     * The request code under which the web page's result comes back to the calling activity's
     * onActivityResult.
     */
    public static final int REQUEST_CODE_WEB = 1101;

    public static void jumpToWebViewForResult(Activity activity, String url, Map<String, String> params) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, buildWebUri(url, params)).setPackage(activity.getPackageName());
        try {
            // No new-task flag is added here, because a page started in a new task would return a
            // cancelled result at once.
            activity.startActivityForResult(intent, REQUEST_CODE_WEB);
        } catch (Exception e) {
            LoganManager.w("Utils.jumpToWebViewForResult", "no web container for", url);
        }
    }

    public static void gotoHelpDetailBindPhone(Activity activity, Object node, String oauthType) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null node into the text "null" rather than failing.
        params.put("page", String.valueOf(node));
        params.put("oauthType", oauthType);
        jumpToWebView(activity, "https://passport.example/user/help/bind-phone", params);
    }

    /**
     * Moves the page's navigation host to the destination navigationId with args.
     */
    public static void jumpToTargetByNavigation(Activity activity, int navigationId, Bundle args) {
        // A null or finishing activity is left alone.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            // Uses the controller hosted in R.id.fragment_container of this activity. A missing
            // host or an unknown destination throws, and the exception message is logged instead.
            Navigation.findNavController(activity, com.meituan.passport.R.id.fragment_container).navigate(navigationId, args);
        } catch (Exception e) {
            LoganManager.w("Utils.jumpToTargetByNavigation", "navigation failed: ", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Opens the login page, telling it where the user came from.
     */
    public static void startActivityWithSource(Context context, String source, @Nullable Map<String, String> extra) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.meituan.android.intent.action.login").setPackage(context.getPackageName());
        // extra entries are added after the source, so an extra under the LOGIN_SOURCE key
        // replaces it.
        intent.putExtra(PassportConstants.LOGIN_SOURCE, source);
        if (extra != null) {
            for (Map.Entry<String, String> e : extra.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The JSON data of an error answer as a bean of clazz; null when there is none.
     */
    @Nullable
    public static <T> T parseExceptionData(ApiException exception, Class<T> clazz) {
        // A missing exception or empty data gives null without parsing.
        if (exception == null || TextUtils.isEmpty(exception.data)) {
            return null;
        }
        try {
            // Malformed JSON, or JSON that Gson cannot map to clazz, is caught and also gives
            // null.
            return new Gson().fromJson(exception.data, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The values of keys in data, which is either JSON or a URL query; keys with no value are left
     * out.
     */
    public static HashMap<String, String> getValuesFromData(String data, String... keys) {
        // A map is always returned, empty for empty data, so callers need no null check.
        HashMap<String, String> values = new HashMap<>();
        if (TextUtils.isEmpty(data)) {
            return values;
        }
        JSONObject json = null;
        try {
            // data is tried as a JSON object first; a parse failure leaves json null and selects
            // the URL path.
            json = new JSONObject(data);
        } catch (Exception e) {
            // not JSON: read it as a URL
        }
        // A bare query gets a leading ? so Uri can read it: a=1&b= becomes ?a=1&b=.
        Uri uri = json == null ? Uri.parse(data.contains("?") ? data : "?" + data) : null;
        for (String key : keys) {
            // optString with a null fallback gives null for a missing key. Null and empty values
            // are skipped, so for a=1&b= with keys a and b only a is stored.
            String value = json != null ? json.optString(key, null) : uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                values.put(key, value);
            }
        }
        return values;
    }

    public static boolean isSSLValidError(Throwable throwable) {
        Throwable t = throwable;
        while (t != null) {
            // Walks the cause chain, so an IOException wrapping an SSLHandshakeException still
            // counts. CertificateException is matched on its own because it is not an
            // SSLException.
            if (t instanceof SSLException || t instanceof java.security.cert.CertificateException) {
                return true;
            }
            t = t.getCause();
        }
        return false;
    }

    public static void reportExceptionByLogan(Class<?> from, Throwable throwable) {
        // Through LoganManager.w this logs, for example, "Passport, LogUtil, exception: ,
        // java.lang.IllegalStateException: msg". A null class or throwable leaves that part empty.
        LoganManager.w(from == null ? "" : from.getSimpleName(), "exception: ",
                throwable == null ? "" : throwable.getClass().getName() + ": " + throwable.getMessage());
    }

    public static String convertToMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            // The UTF-8 bytes of text are hashed. Null text gives an empty string, as does any
            // failure.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each byte as two lowercase hex digits, reading negative bytes as
                // unsigned, so the 16-byte digest becomes 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean isInstalled(String packageName) {
        Context context = NamedThreadFactory.getContext();
        if (context == null) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not on the device,
            // which gives false. A null context also gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeChatAppInstall() {
        return isInstalled("com.tencent.mm");
    }

    public static boolean isQQAppInstall() {
        return isInstalled("com.tencent.mobileqq");
    }
}
