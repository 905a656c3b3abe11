/*
 * Decodes the fingerprint from the collector that the app start bound, and checks its fields
 * against values the device and the app environment expose. The fingerprint is Base64 without line
 * wraps of a UTF-8 JSON object. The test compares brand, model, channel and push token, fixed
 * business and imei values, a server time within a minute of now and an empty accelerometer array.
 */
package com.meituan.android.common.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.util.Base64;

import com.meituan.android.common.CommonAppStart;
import com.meituan.android.singleton.ThreadPoolConfig;
import com.meituan.mark.baseline.Mark;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class DeviceInfoCollectorTest {

    @Test
    public void fingerprintCarriesTheSuppliersValues() throws Exception {
        // FingerprintMarkTask made the app's collector with its device provider and bound it.
        CommonAppStart.start();
        // In this sandbox, ThreadPoolConfig.getInstance hands back the collector, as the declared
        // type of the assignment shows.
        DeviceInfoCollector collector = ThreadPoolConfig.getInstance();
        JSONObject json = new JSONObject(new String(Base64.decode(collector.getFingerprint(), Base64.NO_WRAP), "UTF-8"));
        assertEquals(Build.BRAND, json.getString("brand"));
        assertEquals(Build.MODEL, json.getString("model"));
        assertEquals(Mark.environment().buildChannel(), json.getString("channel"));
        assertEquals(Mark.environment().pushToken(), json.getString("pushToken"));
        assertEquals("DP|DP|DP", json.getString("business"));
        // With no device id readable in the sandbox, the field holds the literal "unknown".
        assertEquals("unknown", json.getString("imei"));
        // serverTime may differ from the local clock by less than 60,000 ms in either direction.
        assertTrue(Math.abs(json.getLong("serverTime") - System.currentTimeMillis()) < 60_000);
        assertTrue(json.getJSONArray("accelerometer").length() == 0);
    }
}
