/*
 * Measures the soft keyboard's height by showing a zero-width, full-height popup whose window
 * resizes with the input method, then reading the popup's visible display frame. The layout
 * listener set up in the constructor ignores frame changes of 200 px or less and hands larger ones
 * to handleGlobalLayout. That method turns the frame bottom into a height, zeroes cases where only
 * the navigation bar or nothing is below the frame, debounces, and passes height and orientation
 * to the listener. Callers call show once the content view is attached, setListener to receive
 * results, and destroy to detach.
 */
package com.meituan.msc.modules.api.input;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.meituan.msc.common.utils.DisplayUtil2;
import com.meituan.msc.common.utils.SystemInfoUtils;
import com.meituan.msc.lib.MscResourceIds;
import com.meituan.msc.modules.reporter.MSCLogger;

/*
 * 用于计算键盘高度的popupwindow，通过监听其可见区域变化得到键盘高度
 */
public final class KeyboardHeightPopup extends PopupWindow {
    /**
     * Nulled by destroy; both the layout listener and handleGlobalLayout stop early once it is
     * null.
     */
    private Activity activity;
    private KeyboardHeightListener listener;
    /**
     * Absolute value of the height last sent to the listener, compared in the debounce check.
     */
    private int lastKeyboardHeight = 0;
    private int lastOrientation;
    /**
     * SystemClock.elapsedRealtime of the last notification; 0 until the first one is sent, so the
     * first result passes the 100 ms window.
     */
    private long lastUpdateTime = 0;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private View parentView;
    private View popupView;

    public KeyboardHeightPopup(Activity activity) {
        super(activity);

        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.popupView = inflater.inflate(MscResourceIds.msc_appbrand_popupwindow, null, false);
        setContentView(popupView);
        // ADJUST_RESIZE makes the popup's own window shrink when the keyboard opens, and the
        // visible frame reading depends on that shrink.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // Anchor for showAtLocation; show does nothing until this view has a window token.
        parentView = activity.findViewById(android.R.id.content);

        // Zero width keeps the popup out of sight, while full height lets its frame reach the
        // bottom of the screen.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 监听popUpWindow可见区域的大小变化
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            int lastHeight = 0;

            @Override
            public final void onGlobalLayout() {
                if (popupView == null || activity == null) {
                    return;
                }
                final Rect rect = new Rect();
                popupView.getWindowVisibleDisplayFrame(rect);

                // 避免弹出键盘中回调多次
                int dh = rect.height() - lastHeight;
                // Only a change of more than 200 px in either direction counts. Example: a frame
                // height of 2000 followed by 1200 differs by 800, so handleGlobalLayout runs and
                // 1200 is stored; a later 1150 differs by 50 and is ignored. The first layout also
                // fires, since lastHeight starts at 0.
                if (dh > 200 || lastHeight - rect.height() > 200) {
                    lastHeight = rect.height();
                    handleGlobalLayout(KeyboardHeightPopup.this);
                }
            }
        };
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    static void handleGlobalLayout(KeyboardHeightPopup popup) {
        Activity activity = popup.activity;
        if (activity == null) {
            MSCLogger.warn("KeyboardHeightProvider", "handleOnGlobalLayout activity is null!");
            return;
        }

        DisplayUtil2.updateMetrics(activity);
        int screenHeight = DisplayUtil2.getRealScreenHeight();
        final Rect rect = new Rect();
        popup.popupView.getWindowVisibleDisplayFrame(rect);

        int orientation;
        if (popup.activity == null) {
            orientation = popup.lastOrientation;
        } else {
            orientation = popup.activity.getResources().getConfiguration().orientation;
            popup.lastOrientation = orientation;
        }

        // The height is the gap between the real screen height and the frame bottom, e.g. a 2400
        // px screen and a frame bottom of 1500 give 900.
        int keyboardHeight = screenHeight - rect.bottom;
        // A frame bottom in the top third of the screen is discarded without notifying; on a 2400
        // px screen any bottom under 800 returns here.
        if (rect.bottom < screenHeight / 3) {
            // 部分机型回调双倍键盘高度
            MSCLogger.warn("KeyboardHeightProvider", "handleOnGlobalLayout 部分机型回调双倍键盘高度!");
            return;
        }

        MSCLogger.trace();
        final int statusBarHeight = DisplayUtil2.getScreenHeight(popup.activity);
        // When the value from DisplayUtil2.getScreenHeight equals the frame's height or its
        // bottom, nothing is taken to cover the frame and the height becomes 0.
        if (statusBarHeight == rect.bottom - rect.top || statusBarHeight == rect.bottom) {
            MSCLogger.trace();
            keyboardHeight = 0;
        }

        if (SystemInfoUtils.isHuaweiOrHonor()) {
            // On devices matched by the vendor check, any remaining height under 300 px is
            // reported as 0.
            if (keyboardHeight < 300) {
                MSCLogger.trace();
                keyboardHeight = 0;
            }
        } else {
            int navigationBarHeight = SystemInfoUtils.getSystemNavigationBarHeight(popup.activity);
            MSCLogger.trace();

            final int softInputMode = popup.activity.getWindow().getAttributes().softInputMode;
            // True when the activity window's adjust bits, isolated by SOFT_INPUT_MASK_ADJUST,
            // equal ADJUST_NOTHING; only then, and only from API 23, is a zero bar height
            // replaced.
            boolean adjustNothing = ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            // ADJUST_NOTHING 下导航栏高度为0时，从 WindowInsets 取底部高度
            if (adjustNothing && navigationBarHeight == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                navigationBarHeight = popup.activity.getWindow().getDecorView().getRootWindowInsets()
                        .getSystemWindowInsetBottom();

                MSCLogger.trace();

            }
            // Example: a 2400 px screen, a frame bottom of 2268 and a 132 px bar give a gap of
            // 132, so the height becomes 0.
            if (navigationBarHeight == screenHeight - rect.bottom) {
                // 底部差值仅为导航栏高度时视为键盘未弹出
                MSCLogger.trace();
                keyboardHeight = 0;
            }
        }

        MSCLogger.trace();

        //优化：键盘打开和关闭时，一般会执行多次回调，但是没必要每次都回调给JS，可以防抖
        long currentTime = SystemClock.elapsedRealtime();
        long interval = 100;

        // A repeat of the same absolute height within 100 ms is dropped, while a changed height
        // always goes through. Example: 900 at t=0 is sent, 900 again at t=50 is skipped, and 900
        // at t=120 is sent.
        if (popup.lastKeyboardHeight != Math.abs(keyboardHeight) || currentTime - popup.lastUpdateTime >= interval) {
            popup.lastKeyboardHeight = Math.abs(keyboardHeight);
            // callback for layout resize
            if (keyboardHeight == 0) {
                popup.notifyListener(0, orientation);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                popup.notifyListener(keyboardHeight, orientation);
            } else {
                popup.notifyListener(keyboardHeight, orientation);
            }
            // Taken after the listener returns, so the 100 ms window counts from the end of the
            // callback.
            popup.lastUpdateTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Results produced before setListener or after destroy are dropped.
     */
    private void notifyListener(int keyboardHeight, int i) {
        if (listener != null) {
            listener.onKeyboardHeightChanged(keyboardHeight, i);
        }
    }

    /**
     * Detaches the layout listener and clears listener and activity before dismissing; any
     * Throwable from dismiss is swallowed so teardown always completes.
     */
    public final void destroy() {
        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        this.listener = null;
        this.activity = null;
        try {
            dismiss();
        } catch (Throwable e) {
        }
    }

    public final void show() {
        // Requires the popup not showing, the content view attached to a window, and a live
        // activity; otherwise the call does nothing.
        if (!this.isShowing() && parentView != null && parentView.getWindowToken() != null && activity != null && !activity.isFinishing()) {
            this.setBackgroundDrawable(new ColorDrawable(0));
            try {
                this.showAtLocation(this.parentView, Gravity.NO_GRAVITY, 0, 0);
            } catch (Exception e) {
                MSCLogger.logException("KeyboardHeightProvider", e);
            }
        }
    }

    public final void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }
}
