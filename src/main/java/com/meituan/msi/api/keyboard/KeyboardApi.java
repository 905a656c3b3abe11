/*
 * Finds the view to act on through focus, then asks the input method manager to show or hide the
 * keyboard for that view and answers success with no data.
 */
package com.meituan.msi.api.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;

/**
 * Shows the soft keyboard for the view that has focus in the page, or hides it.
 */
public class KeyboardApi implements IMsiApi {

    /**
     * When there is no live activity, it reports the error itself and returns null, so callers
     * only need to stop. Otherwise it returns the focused view, or the decor view when nothing has
     * focus.
     */
    private static View focus(MsiContext context) {
        Activity activity = context.getActivity();
        if (activity == null || activity.isFinishing()) {
            context.onError("activity is null or finishing", MSIError.getIgnoreError(58999));
            return null;
        }
        View view = activity.getCurrentFocus();
        return view != null ? view : activity.getWindow().getDecorView();
    }

    @MsiApiMethod(name = "showKeyboard", onUiThread = true)
    public void showKeyboard(MsiContext context) {
        View view = focus(context);
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            context.onSuccess(null);
        }
    }

    @MsiApiMethod(name = "hideKeyboard", onUiThread = true)
    public void hideKeyboard(MsiContext context) {
        View view = focus(context);
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding needs only a window token, which the decor-view fallback also has; flag 0
            // asks for no special behaviour.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            context.onSuccess(null);
        }
    }
}
