/*
 * Neo fragment that shows a payment page configured from its launch Intent. configure parses
 * PayContainerData, sets scene and URL, and passes the business params to NeoTunnel under this
 * fragment's tunnel id. It then applies the nsf and loading plugin entries, with every JSON read
 * that can throw going through TryUtils and the Nsf suppliers. onReload loads the URL that
 * configure kept. On observer registration, and again on becoming visible, the fragment dispatches
 * actions through ObservableHub to CloseObserver and ContainerAction observers.
 */
package com.meituan.android.pay.common.component.container.service.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.container.NeoBaseFragment;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.neo.tunnel.NeoTunnel;
import com.meituan.android.pay.base.utils.observable.ObservableHub;
import com.meituan.android.pay.base.utils.serialize.JsonNavigator;
import com.meituan.android.pay.common.activity.launcher.Launcher;
import com.meituan.android.pay.common.component.container.PayContainerIntentBuilder;
import com.meituan.android.pay.common.component.container.data.PayContainerData;
import com.meituan.android.pay.common.component.container.observable.CloseObserver;
import com.meituan.android.pay.common.component.container.observable.ContainerAction;
import com.meituan.android.pay.common.component.container.observable.ReloadObserver;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.privacy.aop.ActivityResultAOP;

import java.util.Map;

public class PayContainerFragment extends NeoBaseFragment implements ReloadObserver {

    // Assigned in a static block, so reading it from another class initializes this class.
    public static final int INIT_MARKER;

    /**
     * Set in configure and read by onReload; it is null until configure has run.
     */
    private String url;

    static {
        INIT_MARKER = 0;
    }

    @Override
    public final boolean onUrlLoading(String url) {
        // The base handling still runs, but the result reported is always true.
        super.onUrlLoading(url);
        return true;
    }

    @Override
    public final boolean configure(NeoConfig config) {
        // Parsed from the Intent separately from ContainerParams, with no checkLegal test, and
        // used without a null check.
        PayContainerData containerData = PayContainerIntentBuilder.parseIntent(getIntent());
        JsonObject params = containerData.getBusinessParams();
        JsonElement pluginConfig = containerData.getPluginConfig();
        config.setScene(containerData.getScene());
        config.setUrl(url = containerData.getUrl());

        if (params != null && !params.isJsonNull()) {
            // Business params reach the page as a Map through NeoTunnel; a null conversion result
            // leaves the tunnel untouched.
            Map<String, Object> map = (Map<String, Object>) TryUtils.tryRun(NsfMapSupplier.of(this, params)).getResult();
            if (map != null) {
                NeoTunnel.getInstance().put(getTunnelId(), map);
            }
        }


        if (pluginConfig != null && !pluginConfig.isJsonNull()) {
            JsonNavigator pluginNavigator = JsonNavigator.of(pluginConfig);
            pluginNavigator.selectPlugin("nsf");
            JsonObject nsfConfig = pluginNavigator.getObject();

            // Only a non-empty nsf_url turns on nsf; the nsf params are read only after that, so
            // params without a URL are ignored.
            String nsfUrl = (String) TryUtils.tryRun(NsfUrlSupplier.of(nsfConfig)).getResult();
            if (!TextUtils.isEmpty(nsfUrl)) {
                config.getNsfConfig().setNsfUrl(nsfUrl);
                JsonObject nsfParams = (JsonObject) TryUtils.tryRun(NsfParamsSupplier.of(nsfConfig)).getResult();
                // When nsfParams is null, Gson yields a null map, and the nsf params stay unset.
                Map<String, Object> map = (Map<String, Object>) TryUtils.tryRun(NsfMapSupplier.of(this, nsfParams)).getResult();
                if (map != null) {
                    config.getNsfConfig().setNsfParams(map);
                }
            }
        }
        // Second pass over the same plugin config with a fresh navigator, this time for the
        // loading entry.
        if (pluginConfig != null && !pluginConfig.isJsonNull()) {
            JsonNavigator pluginNavigator = JsonNavigator.of(pluginConfig);
            pluginNavigator.selectPlugin("loading");
            JsonObject loadingConfig = pluginNavigator.getObject();

            if (loadingConfig != null) {
                // Any loading entry turns loading on, even one without a duration.
                config.getLoadingConfig().enableLoading();
                JsonNavigator loadingPage = JsonNavigator.of(loadingConfig);
                loadingPage.selectMember("loading_duration");
                Number timeout = loadingPage.getNumber();
                if (timeout != null) {
                    // The duration is truncated to a long, so 1500.7 becomes 1500. Without
                    // loading_duration, the duration is left as it was.
                    config.getLoadingConfig().setLoadingDuration(timeout.longValue());
                }
            }
        }
        return false;
    }

    @Override
    public final void registerObservers() {
        super.registerObservers();
        // After the base registration, this dispatches RefreshObserverAction to the CloseObserver
        // observers on the hosting Activity, which has onClose called on them.
        ObservableHub.forObject(getActivity()).forClass(CloseObserver.class)
                .dispatch(RefreshObserverAction.getInstance());
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The privacy hooks wrap the base call in a fixed order: both before hooks, then super,
        // then both after hooks.
        ActivityResultAOP.beforeOnActivityResultFragmentV4();
        ActivityResultAOP.beforeOnActivityResultFragmentX();
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultAOP.afterOnActivityResultFragmentV4();
        ActivityResultAOP.afterOnActivityResultFragmentX();
    }

    public static Launcher createLauncher(FragmentActivity fragment) {
        return new Launcher(fragment, new PayContainerFragment());
    }

    @Override
    public final void onReload() {
        // Reloads the URL saved in configure; before configure runs, this passes null.
        loadUrl(url);
    }

    @Override
    public final void onVisibilityChanged(@Nullable View view, boolean isVisibleToUser, boolean invokeOnCreate) {
        // Only a change to visible dispatches ContainerStateAction, and only to ContainerAction
        // observers registered on this fragment.
        if (isVisibleToUser) {
            ObservableHub.forObject(this).forClass(ContainerAction.class)
                    .dispatch(ContainerStateAction.getInstance());
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
}
