package com.sankuai.meituan.mtlive.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.CommonAppStart;
import com.sankuai.meituan.mtlive.core.bean.VodPlayerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Live and VOD config from the app's start: HornMarkTask set Horn up, and the player config reads
 * the cached VOD key. Its own sandbox (instrumentedPackages): the config manager is made once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sankuai.meituan.mtlive.core")
public class PlayerConfigManagerTest {

    @Test
    public void vodHornConfigIsReadIntoVodPlayerConfigAndReplacedOnChange() {
        Application app = CommonAppStart.start();
        CIPStorageCenter.instance(app, "horn_config_cache").setString("MTVodPlayer_SDK_Config",
                "{\"liveStrategy\":{\"activeCacheSize\":4,\"whitelistEnable\":true,"
                        + "\"whitelist\":{\"feed\":1},\"activeModelStrategy\":{\"activeLowCacheSize\":2}}}");

        PlayerConfigManager manager = PlayerConfigManager.getInstance();
        VodPlayerConfig.LiveStrategy strategy = manager.getConfig().getLiveStrategy();
        assertEquals(4, strategy.getActiveCacheSize());
        assertTrue(strategy.isWhitelistEnabled());
        assertTrue(strategy.getWhitelist().containsKey("feed"));
        assertEquals(2, strategy.getActiveCacheStrategy().getLowCacheSize());

        // A pushed change (through the listener other parts hold) replaces the cached config.
        JarvisReporter.onVodConfigChanged(manager, true, "{\"liveStrategy\":{\"activeCacheSize\":7}}");
        assertEquals(7, manager.getConfig().getLiveStrategy().getActiveCacheSize());
    }
}
