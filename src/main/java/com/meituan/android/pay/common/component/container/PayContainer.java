/*
 * Acts as the launcher lifecycle for the pay container screen. createLauncher pairs a new
 * container with a Launcher. The constructor builds three helpers: the finisher and params objects
 * receive this container at construction, and the view creator receives it in createView.
 * saveState registers the finisher with the activity's ObservableHub under ContainerService.
 * onDestroy tears down the view creator and unregisters from LifecycleHelper.
 */
package com.meituan.android.pay.common.component.container;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.base.utils.lifecycle.LifecycleHelper;
import com.meituan.android.pay.base.utils.observable.ObservableHub;
import com.meituan.android.pay.common.activity.launcher.Launcher;
import com.meituan.android.pay.common.activity.launcher.LauncherLifecycle;
import com.meituan.android.pay.common.component.container.service.ContainerService;
import com.meituan.android.pay.common.component.container.service.impl.ContainerFinisher;
import com.meituan.android.pay.common.component.container.service.impl.ContainerParams;
import com.meituan.android.pay.common.component.container.service.impl.ContainerViewCreator;

/**
 * 收银台容器
 */
public final class PayContainer implements LauncherLifecycle {
    private final Activity activity;
    private final ContainerParams bridgeService;
    private final ContainerFinisher containerService;
    private final ContainerViewCreator viewFactory;

    public PayContainer(Activity activity) {
        this.activity = activity;

        // Both helpers get this container before bridgeService or viewFactory is assigned, so
        // their constructors must not read those fields through it.
        containerService = new ContainerFinisher(this);
        bridgeService = new ContainerParams(this);
        viewFactory = new ContainerViewCreator();
    }

    public static Launcher createLauncher(FragmentActivity activity) {
        return new Launcher(activity, new PayContainer(activity));
    }

    @Override
    public final void onPause() {

    }

    @Override
    public final void onResume() {

    }

    @Override
    public final void onDestroy() {
        viewFactory.onDestroy();
        LifecycleHelper.unregisterFrom(this);
    }

    @Override
    public final void saveState(Bundle outState) {
        // Puts the finisher into the hub scoped to this activity under the ContainerService class,
        // passing this container along with it.
        ObservableHub.forObject(getActivity())
                .forClass(ContainerService.class)
                .register(this, containerService);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return viewFactory.createView(this);
    }

    // region inter-components

    public final Activity getActivity() {
        // Yields null only when no activity was passed to the constructor.
        return activity instanceof Activity ? activity : null;
    }

    public final ContainerParams getBridgeService() {
        return bridgeService;
    }

    public final ContainerService getContainerService() {
        return containerService;
    }

    // endregion
}
