/*
 * Feeds local values for the horn key msc_quickjs_engine_feature and checks what a newly built
 * MTQuickJSEngineConfig keeps as rawConfigString.
 */
package com.meituan.android.mscjsi;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn2.HornTestAuto;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MTQuickJSEngineConfigTest {
    private static final String KEY = "msc_quickjs_engine_feature";

    @After
    public void tearDown() {
        // Switched off after each test, so this key's local value does not reach other tests.
        HornTestAuto.useLocalConfig(KEY, false);
    }

    @Test
    public void keepsTheHornConfigOnlyWhenItIsJson() {
        Horn.init(RuntimeEnvironment.getApplication(), null);

        HornTestAuto.updateLocalConfig(KEY, "{\"codeCache\":true}");
        // Valid JSON is kept verbatim.
        assertEquals("{\"codeCache\":true}", new MTQuickJSEngineConfig().rawConfigString);

        // A truncated object is not JSON and is dropped to an empty string.
        HornTestAuto.updateLocalConfig(KEY, "{\"codeCache\":");
        assertEquals("", new MTQuickJSEngineConfig().rawConfigString);

        // With the local config off, nothing is kept either.
        HornTestAuto.useLocalConfig(KEY, false);
        assertEquals("", new MTQuickJSEngineConfig().rawConfigString);
    }
}
