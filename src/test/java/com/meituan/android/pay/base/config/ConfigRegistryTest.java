/*
 * Starts the pay app against a local HTTP server that serves Horn config files. It first checks
 * that app start registers the sign-pay page and that the switch config is fetched. It then reads
 * two config components and expects their built-in defaults. Next it publishes their keys, clears
 * the registry cache, and polls until both components reflect the served values. The server URL is
 * passed through a system property that the finally block removes.
 */
package com.meituan.android.pay.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.meituan.android.neohybrid.container.NeoFragmentRegistry;
import com.meituan.android.neohybrid.core.horn.HornManager;
import com.meituan.android.pay.PayAppStart;
import com.meituan.android.pay.fragment.SignPayFragment;
import com.meituan.android.pay.model.bean.SwitchConfigBean;
import com.google.gson.JsonObject;
import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.pay.common.component.container.remote.RemoteContainerConfigSource;
import com.meituan.android.paycommon.lib.hybrid.remote.BusinessInvocationLoader;
import com.meituan.android.paycommon.lib.hybrid.remote.HybridRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/**
 * The pay configs registered under com.meituan.android.pay.base.config.Config publish their
 * components; each answers its built-in default until Horn delivers the key's config from the
 * (local stand-in) config server, then the parsed config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.android.pay.base.config")
public class ConfigRegistryTest {

    @Test
    public void componentsAnswerDefaultsThenTheHornConfig() throws Exception {
        try (LocalHttpServer server = new LocalHttpServer()) {
            // The property must be set before PayAppStart.start, so that the Horn fetches
            // triggered at start go to this server.
            System.setProperty(ServerSetting.PROPERTY, server.url(""));
            // Served before start, so the switch config is available on the first fetch.
            server.file("/horn/v1/config/hybrid_sign_pay_config", "application/json",
                    "{\"enable_neo_sign_pay\":true}".getBytes(StandardCharsets.UTF_8));
            PayAppStart.start();
            // The pay init that the app runs at its start registers the sign-pay page and its config.
            assertEquals(SignPayFragment.class, NeoFragmentRegistry.get("sign_pay"));
            // Horn delivers asynchronously: this polls up to 100 × 50 ms, about 5 s, for the flag
            // to turn true.
            for (int i = 0; i < 100 && !HornManager.getInstance().getConfig(SwitchConfigBean.class).isEnableNeoSignPay(); i++) {
                Thread.sleep(50);
            }
            assertTrue(HornManager.getInstance().getConfig(SwitchConfigBean.class).isEnableNeoSignPay());
            // Before any config arrives (the server does not know the keys yet): the defaults.
            RemoteContainerConfigSource containers = ConfigRegistry.getComponent(RemoteContainerConfigSource.class);
            BusinessInvocationLoader invocations = ConfigRegistry.getComponent(BusinessInvocationLoader.class);
            assertEquals("recce://pay/wasai_pre_cashier",
                    containers.getContainerConfig("pre-cashier").get("url").getAsString());
            HybridRemoteConfig defaults = invocations.findConfig("wallet");
            assertEquals("titans", defaults.getContainer());
            assertEquals(8000, defaults.getLoadTimeout());

            // The two component keys are only now published, after the defaults were checked.
            server.file("/horn/v1/config/pay_container_config", "application/json",
                    "{\"pre-cashier\":{\"url\":\"recce://pay/other\"}}".getBytes(StandardCharsets.UTF_8));
            server.file("/horn/v1/config/pay_hybrid_business_invocation_config", "application/json",
                    "{\"wallet\":{\"container\":\"neo\",\"load_timeout\":3000,\"reload_timeout\":1000}}"
                            .getBytes(StandardCharsets.UTF_8));
            // The components already answered with defaults, so the cache is cleared to make them
            // fetch again.
            ConfigRegistry.clearCache();
            JsonObject config = null;
            HybridRemoteConfig wallet = null;
            // Polls up to about 5 s. The loop breaks only when both configs show the new values,
            // and the asserts after it report whichever did not.
            for (int i = 0; i < 100; i++) {
                config = containers.getContainerConfig("pre-cashier");
                wallet = invocations.findConfig("wallet");
                if ("neo".equals(wallet.getContainer()) && "recce://pay/other".equals(config.get("url").getAsString())) {
                    break;
                }
                Thread.sleep(50);
            }
            assertEquals("recce://pay/other", config.get("url").getAsString());
            assertEquals("neo", wallet.getContainer());
            assertEquals(3000, wallet.getLoadTimeout());
            // A scene the config does not name still gets the built-in default.
            assertEquals(8000, invocations.findConfig("other").getLoadTimeout());
        } finally {
            // Clears the property so later tests in the process do not aim Horn at a closed
            // server.
            System.clearProperty(ServerSetting.PROPERTY);
        }
    }
}
