/*
 * Chooses the Launcher for a payment activity from its intent, parsed by LaunchParamsCache. For
 * launch URIs, type "hybrid" goes to PayContainerFragment, "hybridBusinessInvocation" to
 * HybridBusinessInvocationLauncher, and any other type to PayContainer. Other launches get a bare
 * Launcher, whose null lifecycle makes saveState finish the activity.
 */
package com.meituan.android.pay.common.activity.launcher;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.base.utils.LaunchParamsCache;
import com.meituan.android.pay.common.component.container.PayContainer;
import com.meituan.android.pay.common.component.container.service.impl.PayContainerFragment;

public final class LauncherFactory {

    public static Launcher createLauncher(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        Intent intent = activity.getIntent();
        LaunchParamsCache.LaunchParams params = LaunchParamsCache.parse(intent);
        if (params.isLaunchUri()) {
            if (TextUtils.equals(params.getType(), "hybrid")) {
                return PayContainerFragment.createLauncher(activity);
            } else if (TextUtils.equals(params.getType(), "hybridBusinessInvocation")) {
                return HybridBusinessInvocationLauncher.createFromIntent(activity);
            }
            return PayContainer.createLauncher(activity);
        } else {
            return new Launcher(activity);
        }
    }
}
