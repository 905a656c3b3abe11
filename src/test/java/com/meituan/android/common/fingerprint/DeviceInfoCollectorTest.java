package com.meituan.android.common.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.util.Base64;

import com.meituan.android.common.fingerprint.info.JarvisInternals;
import com.meituan.android.common.fingerprint.provider.DeviceProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoCollectorTest {

    @Test
    public void fingerprintCarriesTheSuppliersValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfoCollector collector = new DeviceInfoCollector(app, new DeviceProvider() {
            public JarvisInternals getCachedLocation() { return null; }
            public String key() { return "k"; }
            public String getChannel() { return "test_channel"; }
            public String getUUID() { return "U1"; }
            public String getPushToken() { return "push"; }
            public String getMagicNumber() { return "m"; }
            public String business() { return "DP"; }
            public String dpid() { return "DP"; }
            public String source() { return "DP"; }
            public long serverCurrentTimeMillions() { return 1234L; }
        });
        JSONObject json = new JSONObject(new String(Base64.decode(collector.getFingerprint(), Base64.NO_WRAP), "UTF-8"));
        assertEquals(Build.BRAND, json.getString("brand"));
        assertEquals(Build.MODEL, json.getString("model"));
        assertEquals("test_channel", json.getString("channel"));
        assertEquals("push", json.getString("pushToken"));
        assertEquals("DP|DP|DP", json.getString("business"));
        assertEquals("unknown", json.getString("imei"));
        assertEquals(1234L, json.getLong("serverTime"));
        assertTrue(json.getJSONArray("accelerometer").length() == 0);
    }
}
