/*
 * Hosts a hybrid page fragment and watches its loading. saveState reads the timeouts from the
 * intent, shows progress and posts a timeout task on a main-thread handler. A CloseObserver
 * notification counts as load success: it cancels pending tasks, hides progress and any retry
 * dialog, and reports metrics. On timeout the activity either finishes or, when refresh is
 * enabled, shows a retry dialog. Choosing reload there increments loadCount, which is stored after
 * each change, and reposts LoadFailureTask using reloadTimeout.
 */
package com.meituan.android.pay.common.activity.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dianping.logreportswitcher.utils.LogReportUtils;
import com.dianping.networklog.monitor.ViewMonitor;
import com.dianping.titans.utils.StorageUtil;
import com.meituan.android.pay.base.define.activity.ActivityResultListener;
import com.meituan.android.pay.base.utils.observable.ObservableHub;
import com.meituan.android.pay.common.activity.PayActivity;
import com.meituan.android.pay.common.component.container.observable.CloseObserver;
import com.meituan.android.pay.common.component.container.observable.ReloadObserver;
import com.meituan.android.pay.common.component.container.service.impl.PayContainerFragment;
import com.meituan.android.paybase.common.dialog.BasicDialog;
import com.meituan.android.paybase.dialog.PayDialog;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.paycommon.lib.R;
import com.meituan.android.paycommon.lib.business.BusinessWebFragment;

import java.util.HashMap;
import java.util.Map;

public class HybridBusinessInvocationLauncher extends Launcher {

    /**
     * Carries the timeout tasks; removeCallbacksAndMessages(null) clears all of them on success
     * and on destroy.
     */
    private Handler handler;
    /**
     * Starts at 1 for the first load and each reload adds one, so after two refreshes it is 3 and
     * the retry dialog gains a cancel button.
     */
    private int loadCount = 1;
    /**
     * Package-private so that ActivityResultForwarder and reload can reach the hosted fragment.
     */
    Fragment fragment;
    /**
     * Taken from the open_refresh extra, default false. LoadTimeoutTask finishes the activity when
     * it is false and shows the retry dialog when it is true.
     */
    boolean openRefresh;
    /**
     * Milliseconds allowed for the first load, default 8000; reloadTimeout, default 5000, applies
     * to each reload.
     */
    private long loadTimeout;
    private long reloadTimeout;
    /**
     * The most recently built retry dialog, kept so that reportLoadSuccess can dismiss it if it is
     * still showing.
     */
    private PayDialog retryDialog;

    /**
     * With no intent, the fragment is a BusinessWebFragment with no arguments. Container "neo"
     * picks PayContainerFragment, and any other value, including a missing one, gives a
     * BusinessWebFragment whose url argument is the url extra, null if absent.
     */
    public static HybridBusinessInvocationLauncher createFromIntent(FragmentActivity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return new HybridBusinessInvocationLauncher(activity, new BusinessWebFragment());
        } else {
            String container = intent.getStringExtra("container");
            Fragment fragment;
            if ("neo".equals(container)) {
                fragment = new PayContainerFragment();
            } else {
                String url = intent.getStringExtra("url");
                fragment = new BusinessWebFragment();
                Bundle args = new Bundle();
                args.putSerializable("url", url);
                fragment.setArguments(args);
            }
            return new HybridBusinessInvocationLauncher(activity, fragment);
        }
    }

    /**
     * Unless activity is null, the Launcher constructor commits a transaction adding dest to
     * R.id.container and installs an empty LauncherLifecycle.Impl. The main-looper handler makes
     * the timeout tasks run on the UI thread.
     */
    public HybridBusinessInvocationLauncher(FragmentActivity activity, Fragment dest) {
        super(activity, dest);
        this.fragment = dest;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void saveState(Bundle savedInstanceState) {
        // The empty Impl saves nothing and creates no view, so super adds nothing to the
        // container.
        super.saveState(savedInstanceState);
        Intent intent = getActivity().getIntent();
        openRefresh = intent.getBooleanExtra("open_refresh", false);
        loadTimeout = intent.getLongExtra("load_timeout", 8000);
        reloadTimeout = intent.getLongExtra("reload_timeout", 5000);
        // The LoadSuccessListener captures the same layout, and reportLoadSuccess marks it again
        // with 1.
        final FrameLayout layout = (FrameLayout) getActivity().findViewById(R.id.container);
        ViewMonitor.mark(layout, 2);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((PayActivity) activity).createAndShowProgress(false, 1, null);
        }
        // Stores loadCount as 1 before the first timeout is scheduled.
        saveLoadCount();
        // The first attempt uses LoadTimeoutTask, which may finish the activity. Later attempts
        // use LoadFailureTask, which shows the retry dialog again.
        handler.postDelayed(LoadTimeoutTask.create(this), loadTimeout);
        // Both observers are registered with this launcher as owner, and a close notification is
        // treated as load success.
        ObservableHub.forObject(getActivity())
                .forClass(CloseObserver.class)
                .observe(this, LoadSuccessListener.create(this, layout));
        ObservableHub.forObject(getActivity())
                .forClass(ActivityResultListener.class)
                .observe(this, ActivityResultForwarder.create(this));
    }

    /**
     * Does nothing once the activity is destroyed or finishing. Removing all handler callbacks
     * cancels whichever timeout task is pending, so no dialog appears after success.
     */
    static void reportLoadSuccess(HybridBusinessInvocationLauncher launcher, FrameLayout layout) {
        Activity activity = launcher.getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (launcher.handler != null) {
                launcher.handler.removeCallbacksAndMessages(null);
            }
            Dialog retryDialog = launcher.retryDialog;
            if (retryDialog != null && retryDialog.isShowing()) {
                launcher.retryDialog.dismiss();
            }
            FragmentActivity activity2 = launcher.getActivity();
            if (activity2 != null) {
                ((PayActivity) activity2).dismissProgress();
            }
            ViewMonitor.mark(layout, 1);
            if (launcher.getActivity() != null && launcher.getActivity().getIntent() != null) {
                Intent intent = launcher.getActivity().getIntent();
                Map<String, Object> params = new HashMap<>();
                params.put("scene", intent.getStringExtra("scene"));
                params.put("url", intent.getStringExtra("url"));
                params.put("container", intent.getStringExtra("container"));
                // For example, a success after one refresh reports load_count 2 and leaves out
                // first_duration.
                params.put("load_count", launcher.loadCount);
                // first_duration is the milliseconds from the tti_start_time extra to now, sent
                // only on the first attempt with a positive start time. For example, a start of
                // 1000 and a current time of 3500 gives 2500.
                long timerStartTime = intent.getLongExtra("tti_start_time", 0);
                if (launcher.loadCount == 1 && timerStartTime > 0) {
                    params.put("first_duration", System.currentTimeMillis() - timerStartTime);
                }
                LogReportUtils.report("b_pay_hybrid_business_invocation_success_sc", params);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Cancels pending timeout tasks so they cannot fire against this destroyed activity; super
        // then forwards onDestroy to the lifecycle.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Refresh is always offered, but cancel appears only when loadCount is at least 3. For
     * example, the first timeout with count 1 offers refresh alone, while after two refreshes
     * (count 3) both buttons appear.
     */
    final void showRetryDialog() {
        PayDialog.Builder builder = new BasicDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("页面加载失败，请检查网络连接，可点击刷新重试。");
        builder.setPositiveButton("刷新", ReloadDialogListener.create(this));
        if (loadCount >= 3) {
            builder.setNegativeButton("取消", CancelDialogListener.create(this));
        }
        this.retryDialog = builder.create();
        retryDialog.show();
    }

    /**
     * Asks the fragment to reload if it implements ReloadObserver, shows progress again, then
     * increments and stores the count. It then schedules LoadFailureTask after reloadTimeout,
     * which a success notification cancels if it arrives first.
     */
    static void reload(HybridBusinessInvocationLauncher launcher) {
        PayLogger.logMessage("HybridBusinessInvocationLauncher " + "点击刷新弹窗 刷新" + " 按钮");
        if (launcher.fragment instanceof ReloadObserver) {
            ((ReloadObserver) launcher.fragment).onReload();
        }
        FragmentActivity activity = launcher.getActivity();
        if (activity != null) {
            ((PayActivity) activity).createAndShowProgress(false, 1, null);
        }
        launcher.loadCount++;
        launcher.saveLoadCount();
        launcher.handler.postDelayed(LoadFailureTask.create(launcher), launcher.reloadTimeout);
    }

    /**
     * Called by LoadFailureTask after a reload times out. If the activity is alive, it hides
     * progress and shows a new retry dialog whatever openRefresh is.
     */
    static void onLoadTimeout(HybridBusinessInvocationLauncher launcher) {
        Activity activity = launcher.getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            FragmentActivity activity2 = launcher.getActivity();
            if (activity2 != null) {
                ((PayActivity) activity2).dismissProgress();
            }
            launcher.showRetryDialog();
        }
    }

    /**
     * Stored as a string under a fixed key, and skipped when there is no activity.
     */
    private void saveLoadCount() {
        if (getActivity() != null) {
            StorageUtil.putSharedValue(getActivity(), "hybrid_business_invocation_load_count", String.valueOf(loadCount), 0);
        }
    }
}
