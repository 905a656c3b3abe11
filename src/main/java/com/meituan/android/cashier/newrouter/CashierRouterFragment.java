package com.meituan.android.cashier.newrouter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meituan.android.cashier.fragment.CashierFragment;
import com.meituan.android.cashier.newrouter.detainment.RetainCallback;
import com.meituan.android.cashier.newrouter.detainment.RetainDialogHandler;
import com.meituan.android.cashier.newrouter.remake.RouterResultBuilder;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.paycommon.lib.R;
import com.meituan.android.payrouter.remake.base.ActivityResultHandler;
import com.meituan.android.payrouter.remake.base.BackPressHandler;
import com.meituan.android.payrouter.remake.base.ResumeHandler;
import com.meituan.android.payrouter.remake.base.WindowFocusHandler;
import com.meituan.android.payrouter.remake.router.context.RouterContext;

/**
 * One session of the native standard cashier in the cashier page. Started by its router adapter,
 * it shows the cashier's page (CashierFragment) in the page's container, takes the page's back
 * key, activity results, resume and window focus from the route, and ends the route: the back
 * key asks its RetainDialogHandler whether to retain the user (a retain dialog) and else cancels the
 * cashier, as leaving through that dialog does; a paid order ends it paid. A new session (after the
 * page was restored) first drops the page fragments a former session left.
 */
public class CashierRouterFragment implements RetainCallback {
    private final RouterContext routerContext;
    private final NewCashierParams params;
    private boolean released;
    private RetainDialogHandler retainHandler;

    public CashierRouterFragment(RouterContext routerContext, NewCashierParams params) {
        this.routerContext = routerContext;
        this.params = params;
    }

    public void start(Bundle savedInstanceState) {
        routerContext.getService(BackPressHandler.class).add(BackPressListener.create(this));
        routerContext.getService(ActivityResultHandler.class).add(ActivityResultListener.create(this));
        routerContext.getService(ResumeHandler.class).add(RouterResumeListener.create(this));
        routerContext.getService(WindowFocusHandler.class).add(WindowFocusListener.create(this));
        Activity activity = routerContext.getActivity();
        if (activity instanceof FragmentActivity) {
            retainHandler = new RetainDialogHandler((FragmentActivity) activity, params, this);
        }
        if (activity instanceof FragmentActivity) {
            TryUtils.tryRunVoid(FragmentRunnable.create(this, ((FragmentActivity) activity).getSupportFragmentManager()))
                    .logFailure("CashierRouterFragment_setupFragments");
        }
    }

    /** After release the session answers nothing more. */
    public void release() {
        released = true;
        if (retainHandler != null) {
            retainHandler.release();
        }
    }

    /** The user leaves the cashier without being retained: it is cancelled. */
    @Override
    public void onExit() {
        if (!released) {
            RouterResultBuilder.forContext(routerContext).cancel().finish();
        }
    }

    /** The session draws nothing that depends on the window's focus. */
    void handleWindowFocus(boolean hasFocus) {
    }

    /** The order is paid: the cashier ends paid. */
    public void onPaid() {
        if (!released) {
            RouterResultBuilder.forContext(routerContext).success().finish();
        }
    }

    /** Puts the cashier's page in the page's container, in place of a former session's. */
    static void setupFragments(CashierRouterFragment router, FragmentManager fragmentManager) {
        if (router.released) {
            return;
        }
        Fragment former = fragmentManager.findFragmentById(R.id.container);
        if (former != null) {
            fragmentManager.beginTransaction().remove(former).commitNowAllowingStateLoss();
        }
        fragmentManager.beginTransaction().add(R.id.container, CashierFragment.newInstance(router, router.params))
                .commitNowAllowingStateLoss();
    }

    /** The session opens no page of its own, so it claims no result. */
    static boolean handleActivityResult(CashierRouterFragment router, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** The back key shows the retain dialog, where there is one to show, or cancels the cashier. */
    static boolean handleBackPressed(CashierRouterFragment router) {
        if (router.released) {
            return false;
        }
        if (router.retainHandler == null || !router.retainHandler.tryShowRetain()) {
            router.onExit();
        }
        return true;
    }

    /** Nothing waits on the page's return, so resuming changes nothing. */
    static void handleResume(CashierRouterFragment router) {
    }

    /** A dismissed dialog of the session leaves the cashier as it is. */
    static void dismissDialog(CashierRouterFragment router) {
    }
}
