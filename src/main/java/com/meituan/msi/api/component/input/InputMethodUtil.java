/*
 * Wraps Android's InputMethodManager to hide or show the soft keyboard, catching any Exception and
 * logging it rather than letting it reach the caller. The two-argument overloads delegate to the
 * three-argument ones with a null ResultReceiver. Hiding needs a window token: it prefers the
 * given view's token, and when that is missing and the context is an Activity, falls back to the
 * focused view's token and then the decor view's. Showing passes a view straight to showSoftInput,
 * either the caller's view or the activity's current focus.
 */
package com.meituan.msi.api.component.input;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.meituan.msi.log.ApiLog;

/**
 * 软键盘相关工具方法
 */
public class InputMethodUtil {

    /**
     * 隐藏软键盘
     *
     * @param view           选中的View
     * @param context        上下文
     */
    public static void hideSoftKeyboard(View view, Context context) {
        // A null receiver means the caller gets no result callback for the hide request.
        hideSoftKeyboard(view, context, null);
    }

    /**
     * 显示软键盘
     *
     * @param view           选中的View
     * @param context        上下文
     */
    public static void showSoftKeyboard(View view, Context context) {
        showSoftKeyboard(view, context, null);
    }

    /**
     * 隐藏软键盘
     *
     * @param view           选中的View
     * @param context        上下文
     * @param resultReceiver 回调
     */
    public static void hideSoftKeyboard(View view, Context context,
                                        ResultReceiver resultReceiver) {
        // The system service lookup needs a context, so a null one ends the call before anything
        // is tried.
        if (context == null) {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            //若软键盘不活跃，及隐藏状态，则不要操作
            if (!imm.isActive()) {
                // An inactive input method has nothing to hide, so no token lookup is done.
                return;
            }
            /**
             * 关闭软键盘，第二个参数(flags)为0
             */

            //如果传进来的view的windowToken还存在，用传进来的view的windowToken
            if (view != null) {
                // A view detached from its window returns a null token, which sends control to the
                // Activity fallback below.
                IBinder windowToken = view.getWindowToken();
                if (windowToken != null) {
                    imm.hideSoftInputFromWindow(windowToken,
                            0,
                            resultReceiver);
                    // Returning here keeps the fallback from sending a second hide request.
                    return;
                }
            }

            //如果如果传进来的view的windowToken不存在，直接获取activity的当前windowToken
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                Window window = activity.getWindow();
                if (window == null) {
                    return;
                }
                IBinder token = null;
                View curFocus = activity.getCurrentFocus();
                if (curFocus != null) {
                    token = curFocus.getWindowToken();
                }
                if (token == null) {
                    // With no focused view, or a focused view without a token, the decor view's
                    // token stands for the whole window.
                    token = window.getDecorView().getWindowToken();
                }
                if (token != null) {
                    imm.hideSoftInputFromWindow(token,
                            0,
                            resultReceiver);
                }
            }

        } catch (Exception e) {
            ApiLog.loganLogic("hideSoftKeyboard error" + e.getMessage());
        }
    }

    /**
     * 显示软键盘
     *
     * @param view           选中的View
     * @param context        上下文
     * @param resultReceiver 回调
     */
    public static void showSoftKeyboard(View view, Context context,
                                        ResultReceiver resultReceiver) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                //第二个参数一般为0
                imm.showSoftInput(view, 0, resultReceiver);
            }

        } catch (Exception e) {
            ApiLog.loganLogic("showSoftKeyboard error" + e.getMessage());
        }
    }

    /**
     * 显示Activity中的软键盘
     *
     * @param activity   上下文
     */
    public static void showSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            // Targets whichever view holds focus, using SHOW_IMPLICIT instead of the 0 flag above
            // and passing no receiver.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            ApiLog.loganLogic("showSoftKeyboardByActivity error" + e.getMessage());
        }
    }



}
