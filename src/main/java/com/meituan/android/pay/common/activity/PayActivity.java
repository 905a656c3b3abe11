/*
 * Hosts a payment screen whose behaviour comes from the Launcher that LauncherFactory picks from
 * the launch intent. The activity inflates the container layout, then passes saved state and each
 * destroy, pause and resume event to that launcher after the framework's own handling.
 */
package com.meituan.android.pay.common.activity;

import android.os.Bundle;

import com.meituan.android.pay.base.container.BasePayActivity;
import com.meituan.android.pay.common.activity.launcher.Launcher;
import com.meituan.android.pay.common.activity.launcher.LauncherFactory;
import com.meituan.android.paycommon.lib.R;

public class PayActivity extends BasePayActivity {

    private Launcher launcher;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the launcher is built, because launchers add their
        // fragment and views to R.id.container.
        setContentView(R.layout.pay_container_layout);
        launcher = LauncherFactory.createLauncher(this);
        launcher.saveState(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        launcher.onDestroy();
    }

    @Override
    protected final  void onPause() {
        super.onPause();
        launcher.onPause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        launcher.onResume();
    }
}
