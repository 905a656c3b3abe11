/*
 * Handles the "setStatusBarStyle" call on the UI thread by switching the status-bar text between
 * dark and light and, when a color is given, painting the status-bar background. The private
 * helper catches any exception and returns a Pair of success flag and exception message. The
 * public method turns that Pair into onSuccess, or into onError with code 20010.
 */
package com.meituan.msi.api.systemui.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.WindowManager;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.sankuai.common.utils.StatusBarUtils;

@SuppressWarnings("WeakerAccess")
public class StatusBarApi implements IMsiApi {

    /**
     * Code passed to MSIError.getIgnoreError whenever the helper reports failure.
     */
    private static final int ERROR_CODE_SYSTEM_EXCEPTION = 20010;

    /**
     * 设置状态栏文字颜色模式
     *
     * @param bgColor  状态栏背景颜色 如 #FFFFFF #000000
     */
    private Pair<Boolean, String> setStatusBarStyleLight(Activity activity, boolean isDark, String bgColor) {
        // The Pair's first value is the success flag, and its second value is the exception
        // message, or null on success.
        Pair<Boolean, String> result;
        // Any exception becomes (false, message) instead of propagating. For example, a bgColor
        // such as "blue1" makes Color.parseColor throw IllegalArgumentException.
        try {
            StatusBarUtils.setStatusBarLight(isDark, activity);

            // A null or empty color changes only the text mode and leaves the background as it is.
            if (!TextUtils.isEmpty(bgColor)) {
                // Per the Android window rules, setStatusBarColor only shows if the window draws
                // system bar backgrounds and the status bar is not translucent, so both flags are
                // set first.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().setStatusBarColor(Color.parseColor(bgColor));
            }
            result = new Pair<>(true, null);
        } catch (Exception e) {
            result = new Pair<>(false, e.getMessage());
        }
        return result;
    }

    /**
     * 设置状态栏文字颜色模式
     */
    @MsiApiMethod(name = "setStatusBarStyle", request = StatusBarStyleParam.class, onUiThread = true)
    public void setStatusBarStyle(StatusBarStyleParam param, final MsiContext msiContext) {
        // Only the exact string "black" selects dark text; "white", null or any other value pass
        // false.
        boolean isDark = TextUtils.equals(param.style, "black");
        Pair<Boolean, String> setRet = setStatusBarStyleLight(msiContext.getActivity(), isDark, param.backgroundColor);
        if (setRet.first) {
            msiContext.onSuccess(null);
        } else {
            // The appended message may be null when the exception had none.
            msiContext.onError("StatusBarUtils.setStatusBarStyleLight() exception : " + setRet.second, MSIError.getIgnoreError(ERROR_CODE_SYSTEM_EXCEPTION));
        }
    }
}
