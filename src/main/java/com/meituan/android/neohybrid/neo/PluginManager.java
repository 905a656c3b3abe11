/*
 * Owns the plugins for one host, keyed by name in registration order, and forwards each lifecycle
 * and page event to them in that order. create sets the host and registers the default plugins,
 * two of them only when their config is present, passing the host on to each. Every dispatch skips
 * plugins already marked attached, and marks, then skips, any whose host or config is missing, so
 * such a plugin stops receiving events for good. onDestroy ends by emptying the map and dropping
 * the host.
 */
package com.meituan.android.neohybrid.neo;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.core.NeoHost;
import com.meituan.android.neohybrid.core.horn.HornManager;
import com.meituan.android.neohybrid.core.horn.bean.HornConfigBean;
import com.meituan.android.neohybrid.neo.bridge.BridgePlugin;
import com.meituan.android.neohybrid.neo.loading.LoadingPlugin;
import com.meituan.android.neohybrid.neo.plugin.ConfigGatedPlugin;
import com.meituan.android.neohybrid.neo.plugin.ErrorPlugin;
import com.meituan.android.neohybrid.neo.plugin.MetricsPlugin;
import com.meituan.android.neohybrid.neo.plugin.RenderProcessGonePlugin;
import com.meituan.android.neohybrid.neo.plugin.ReportPlugin;

import java.util.LinkedHashMap;

public final class PluginManager extends NeoComponent {

    /**
     * Keys come from getName; registering a second plugin with the same name replaces the first
     * but keeps the first one's position in dispatch order.
     */
    private final LinkedHashMap<String, NeoComponent> plugins = new LinkedHashMap<>();

    @Override
    public final String getName() {
        return "manager";
    }

    private void register(NeoComponent plugin) {
        // A plugin that already has a host keeps it; the rest get the manager's, which create sets
        // before any registration.
        if (plugin.host == null) {
            plugin.host = this.host;
        }
        plugins.put(plugin.getName(), plugin);
    }

    /**
     * 核心入口：创建插件容器并配置默认插件。
     */
    public static PluginManager create(NeoHost host) {
        if (host == null) {
            return null;
        }

        PluginManager manager = new PluginManager();
        if (manager.host == null) {
            manager.host = host;
        }

        manager.register(new LoadingPlugin());
        manager.register(new BridgePlugin());
        manager.register(new ReportPlugin());
        // RenderProcessGonePlugin is added only when the Horn config has a render-process-gone
        // section.
        if (HornManager.getInstance().getConfig(HornConfigBean.class).getRenderProcessGoneConfig() != null) {
            manager.register(new RenderProcessGonePlugin());
        }
        manager.register(new ErrorPlugin());
        // ConfigGatedPlugin needs both a host config and a true result from
        // ConfigGatedPlugin.isEnabled on its plugin config.
        if (manager.getConfig() != null && ConfigGatedPlugin.isEnabled(manager.getConfig().getPluginConfig())) {
            manager.register(new ConfigGatedPlugin());
        }
        manager.register(new MetricsPlugin());

        for (NeoComponent plugin : manager.plugins.values()) {
            if (plugin != null && !plugin.isAttached()) {
                plugin.tryAttach(false);
            }
        }

        return manager;
    }

    // ---- Dispatch helpers ----

    interface NeoEvent {
        void apply(NeoComponent plugin);
    }

    /**
     * 分发事件：跳过已标记的插件；宿主或配置缺失时标记插件并跳过。
     */
    private void dispatchToPlugins(NeoEvent event) {
        // A plugin gets the event only if it is unmarked and tryAttach(true) returns false. A true
        // result marks it, so later dispatches skip it. Events run on the calling thread.
        for (NeoComponent plugin : plugins.values()) {
            if (plugin == null || plugin.isAttached()) continue;
            if (plugin.tryAttach(true)) continue;
            event.apply(plugin);
        }
    }

    // ---- Lifecycle and events ----

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        dispatchToPlugins(new ActivityResultEvent(requestCode, resultCode, data));
    }

    @Override
    public final void onResume() {
        dispatchToPlugins(NeoComponent::onResume);
    }

    @Override
    public final void onPause() {
        // Same filtering as dispatchToPlugins, written out inline.
        for (NeoComponent plugin : plugins.values()) {
            if (plugin == null || plugin.isAttached()) continue;
            if (plugin.tryAttach(true)) continue;
            plugin.onPause();
        }
    }

    @Override
    public final void onStop() {
        dispatchToPlugins(NeoComponent::onStop);
    }

    @Override
    public final void onDestroy() {
        // Plugins receive onDestroy first; the following loop only marks unmarked plugins whose
        // host or config is missing, before the map is emptied.
        dispatchToPlugins(NeoComponent::onDestroy);
        // 标记所有剩余插件，随后清空容器并释放宿主
        for (NeoComponent plugin : plugins.values()) {
            if (plugin == null) continue;
            if (!plugin.isAttached()) plugin.tryAttach(true);
        }
        plugins.clear();
        // After this the manager holds no plugins, so later events reach nothing and getPlugin
        // returns null.
        this.host = null;
    }

    @Override
    public final void onBackPressed() {
        dispatchToPlugins(NeoComponent::onBackPressed);
    }

    @Override
    public final void onPageLoad() {
        dispatchToPlugins(NeoComponent::onPageLoad);
    }

    @Override
    public final void onViewReady(View contentView) {
        dispatchToPlugins(new ViewEvent(contentView));
    }

    @Override
    public final void onPageStarted(WebView webView, String page) {
        dispatchToPlugins(new WebViewPageEvent(webView, page));
    }

    @Override
    public final void onStateChanged(PageStage stage) {
        // Same filtering as dispatchToPlugins, written out inline.
        for (NeoComponent plugin : plugins.values()) {
            if (plugin == null || plugin.isAttached()) continue;
            if (plugin.tryAttach(true)) continue;
            plugin.onStateChanged(stage);
        }
    }

    @Nullable
    public final NeoComponent getPlugin(String name) {
        // Returns null for an unknown name and after onDestroy has emptied the map.
        if (plugins == null || plugins.isEmpty()) return null;
        return plugins.get(name);
    }
}
