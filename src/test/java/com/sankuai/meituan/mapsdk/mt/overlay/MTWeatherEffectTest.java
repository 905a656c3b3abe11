/*
 * Tests that MTWeatherEffect with its static mappingInitialized flag off reports itself
 * unavailable and that its setters return without reaching native code.
 */
package com.sankuai.meituan.mapsdk.mt.overlay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MTWeatherEffectTest {

    @Test
    public void withoutTheEngineMappingTheEffectStaysUnavailableAndSettersSkipNative() {
        // The flag is static and outlives a single test, so it is cleared first.
        MTWeatherEffect.mappingInitialized = false;
        MTWeatherEffect effect = new MTWeatherEffect();
        effect.initJNIInstance(42L);
        // initJNIInstance alone does not turn the flag on.
        assertFalse(MTWeatherEffect.mappingInitialized);
        assertTrue(effect.isUnavailable());
        // A setter that reached its native method would throw UnsatisfiedLinkError here.
        effect.setWeatherType(2);
        effect.setWeatherIntensity(0.5f);
        effect.disableWeather();
    }
}
