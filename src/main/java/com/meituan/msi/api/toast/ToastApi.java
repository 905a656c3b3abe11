/*
 * Shows and hides toasts and loading toasts, and all four API methods run on the UI thread. show
 * finds a ToastView, sets it up with the param and the accessibility state, shows it in the
 * activity's content view, and answers success right away. The view is the page's own toast view
 * when the page has one; otherwise it is ownToastView, which is kept between calls. showLoading
 * turns its small param into a ToastApiParam with the "loading" icon. hideToast and hideLoading
 * both run hide, which uses the same lookup.
 */
package com.meituan.msi.api.toast;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.Nullable;

import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.page.IPage;
import com.meituan.msi.view.ToastView;

/**
 * Toasts and the loading toast. The toast view is the page's own (IPage.findView with the toast
 * type) or one this API lays over the activity's content; a toast hides after its duration, a
 * loading one when hideLoading is called.
 */
public class ToastApi implements IMsiApi {
    /**
     * Code of the ignorable error that show reports when there is no usable activity.
     */
    static final int ERROR_NO_ACTIVITY = 58999;
    /**
     * Fallback view, kept between calls so a later hide reaches the view that was shown; null
     * until the first show on a page with no toast view of its own.
     */
    @Nullable
    private ToastView ownToastView;

    /**
     * The page comes from the call's pageId in ui args, which is -1 when absent. A page result
     * that is not a ToastView falls through to the fallback view.
     */
    @Nullable
    private ToastView findToastView(MsiContext context, Activity activity) {
        IPage page = context.getPageById(context.getPageId());
        if (page != null) {
            View view = page.findView(-1, new IPage.ViewParam(IPage.TYPE_TOAST));
            if (view instanceof ToastView) {
                return (ToastView) view;
            }
        }
        // A view is tied to the context it was built with, so a call from a different activity
        // gets a new view rather than the one built for the old activity.
        if (ownToastView == null || ownToastView.getContext() != activity) {
            ownToastView = new ToastView(activity);
        }
        return ownToastView;
    }

    /**
     * A null manager counts as accessibility being off.
     */
    private static boolean accessibilityEnabled(Activity activity) {
        AccessibilityManager manager = (AccessibilityManager) activity.getSystemService(Activity.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }

    private void show(IMsiContext iMsiContext, ToastApiParam param, boolean isLoading) {
        MsiContext context = (MsiContext) iMsiContext;
        Activity activity = context.getActivity();
        // A finishing activity is treated like a missing one: nothing is shown and only the
        // ignorable error is sent.
        if (activity == null || activity.isFinishing()) {
            context.onError("activity is null", MSIError.getIgnoreError(ERROR_NO_ACTIVITY));
            return;
        }
        ToastView toastView = findToastView(context, activity);
        ViewGroup container = activity.findViewById(android.R.id.content);
        // The view gets the param, the loading flag and the accessibility state before show adds
        // it to the content container.
        toastView.setParam(isLoading, param, context, accessibilityEnabled(activity));
        toastView.show(container, isLoading, param);
        // Success is sent once the toast is shown, not when it hides.
        context.onSuccess(null);
    }

    private void hide(IMsiContext iMsiContext) {
        MsiContext context = (MsiContext) iMsiContext;
        Activity activity = context.getActivity();
        // With no activity, only the kept view can be hidden; it is null if nothing was shown, and
        // then nothing is hidden. With an activity, the lookup may build a fresh view that was
        // never shown.
        ToastView toastView = activity == null ? ownToastView : findToastView(context, activity);
        if (toastView != null) {
            toastView.hide();
        }
        // Success is sent even when no view was found to hide.
        context.onSuccess(null);
    }

    @MsiApiDefaultImpl
    @MsiApiMethod(name = "showToast", request = ToastApiParam.class, onUiThread = true)
    public void showToast(ToastApiParam param, IMsiContext context) {
        show(context, param, false);
    }

    @MsiApiDefaultImpl
    @MsiApiMethod(name = "hideToast", onUiThread = true)
    public void hideToast(IMsiContext context) {
        // hideToast and hideLoading both call hide on the same looked-up view.
        hide(context);
    }

    @MsiApiDefaultImpl
    @MsiApiMethod(name = "showLoading", request = LoadingApiParam.class, onUiThread = true)
    public void showLoading(LoadingApiParam param, IMsiContext context) {
        // A null param gives a null title and mask false. Duration keeps its default, but show
        // gets isLoading true.
        ToastApiParam toastParam = new ToastApiParam();
        toastParam.title = param == null ? null : param.title;
        toastParam.mask = param != null && param.mask;
        toastParam.icon = "loading";
        show(context, toastParam, true);
    }

    @MsiApiDefaultImpl
    @MsiApiMethod(name = "hideLoading", onUiThread = true)
    public void hideLoading(IMsiContext context) {
        hide(context);
    }
}
