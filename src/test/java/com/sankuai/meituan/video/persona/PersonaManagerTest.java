/*
 * Runs the app start against a local server and checks what the device persona chain sends there.
 * The test serves a config with its three enable switches on plus upload and fetch answers, and
 * points acatx.server at the server. It seeds a kept A/B answer with source ks, then starts the
 * app, stores a vod and a live config in shared preferences and adds one hardware AVC decoder. It
 * waits for the A/B answer to read B and pumps the main looper until one fetch and two uploads
 * arrive. The ks upload must carry the stored config, the mt upload must describe the decoder, and
 * the fetch must ask for ks.
 */
package com.sankuai.meituan.video.persona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.hihonor.push.sdk.j;
import com.meituan.android.common.CommonAppStart;
import com.meituan.msi.MsiTestContainer;
import com.sankuai.meituan.retrofit2.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.time.Duration;

/**
 * The device persona from the app's start: after consent, the host's MSI init runs the module init
 * the app registers (msi_module_init), which sets up the video module and so starts the persona
 * chain against the local server. Its own sandbox (instrumentedPackages): the chain starts once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sankuai.meituan.video.persona")
public class PersonaManagerTest {

    /**
     * The server is kept in a field so tearDown can close it even when the test fails midway.
     */
    private LocalServer server;

    @After
    public void tearDown() {
        // The property is process-wide, so it is cleared, and the server closed, before later
        // tests run.
        System.clearProperty("acatx.server");
        if (server != null) server.close();
    }

    @Test
    public void initRunsHornThenUploadsTheKsAndOwnDecoderCapabilityThenFetchesForItsAbSource() throws Exception {
        server = new LocalServer()
                .reply("/horn/v1/config/MTVOD_DEVICE_PERSONA", 200, "application/json",
                        "{\"ks_enable_add\":true,\"mt_enable_add\":true,\"abtest_enable\":true}")
                .reply("/persona/config/upload", 200, "application/json", "{\"code\":0}")
                .reply("/persona/config/fetch", 200, "application/json", "{\"code\":0}");
        // Set before CommonAppStart.start, so the start already sees this address.
        System.setProperty("acatx.server", server.url(""));
        // The A/B answer the app kept from an earlier run: this device's bucket fetches as "ks".
        com.sankuai.common.utils.StrategyCacheUtils.write(RuntimeEnvironment.getApplication(),
                "{\"ab_arena_player_device_persona_hwconfig_abtest\":{\"testKey\":\"ab_arena_player_device_persona_hwconfig_abtest\","
                        + "\"flowKey\":\"f\",\"strategyKey\":\"B\",\"canUpdateCache\":false,"
                        + "\"strategyExtras\":{\"source\":{\"paramType\":1,\"paramValue\":\"ks\"}}}}");
        Application app = CommonAppStart.start();
        j.a = false;
        j.b = false;
        j.c = false;
        // commit returns once the write is done, so the stored config is in place before the
        // looper is pumped below.
        app.getSharedPreferences("azeroth.xml", Context.MODE_PRIVATE).edit().putString("KEY_SDK_CONFIG_MAP",
                new JSONObject()
                        .put("ksvodplayer", "{\"config\":{\"vodHWCodecConfig\":{\"vodMaxCnt\":3,\"useVod264Hw\":1}}}")
                        .put("ksliveplayer", "{\"config\":{\"benchmarkHwConfig\":{\"hwMaxCnt\":2}}}")
                        .toString()).commit();
        // A 1920x1080 AVC decoder capability; that width is what the mt upload is expected to
        // report as widthLimit264Hw.
        MediaCodecInfo.CodecCapabilities avc = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(videoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setIsEncoder(false).setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build();
        // A hardware decoder, not an encoder. No HEVC decoder is added, and the test expects
        // useVod265Hw to be 0.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("hw.avc.decoder")
                .setIsEncoder(false).setIsHardwareAccelerated(true).setCapabilities(avc).build());

        // A page reads the A/B answer through MSI before the chain gets to it, so the kept answers are loaded.
        MsiTestContainer page = new MsiTestContainer();
        // Polls getAB up to 200 times, 25 ms apart, about 5 seconds in all, until it answers B.
        // The loop does not fail on timeout; it only gives the kept answers time to load.
        for (int i = 0; i < 200 && !"B".equals(page.invoke("getAB", "{\"key\":\"ab_arena_player_device_persona_hwconfig_abtest\"}")
                .getAsJsonObject("responseBody").get("data").getAsString()); i++) {
            Thread.sleep(25);
        }
        // The app's start ran the persona chain; its first task waits 30 s on the main looper.
        long until = System.currentTimeMillis() + 10000;
        // Loops until one fetch and at least two uploads are recorded or 10 seconds pass. Each
        // pass advances the main looper by 30 seconds, enough for the delayed first task, then
        // sleeps 50 ms for background threads.
        while ((requests("POST /persona/config/fetch").isEmpty() || requests("POST /persona/config/upload").size() < 2)
                && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(50);
        }

        assertTrue(j.a && j.b && j.c);
        java.util.List<String> uploads = requests("POST /persona/config/upload");
        assertEquals(2, uploads.size());
        // Upload order is not fixed, so the ks upload is picked by its source field.
        String ks = uploads.get(0).contains("\"source\":\"ks\"") ? uploads.get(0) : uploads.get(1);
        // The body follows the request line and headers; the first { marks where the JSON starts.
        JSONObject ksBody = new JSONObject(ks.substring(ks.indexOf('{')));
        // serverConfig is a JSON string inside the body, so it is parsed a second time.
        JSONObject ksConfig = new JSONObject(ksBody.getString("serverConfig")).getJSONObject("config");
        // 3 and 2 are the vodMaxCnt and hwMaxCnt stored in shared preferences above, now under vod
        // and live.
        assertEquals(3, ksConfig.getJSONObject("vod").getInt("vodMaxCnt"));
        assertEquals(2, ksConfig.getJSONObject("live").getInt("hwMaxCnt"));
        // ks is one of the two list elements itself, so comparing references tells which index
        // holds mt.
        String mt = uploads.get(ks == uploads.get(0) ? 1 : 0);
        JSONObject mtBody = new JSONObject(mt.substring(mt.indexOf('{')));
        assertEquals("mt", mtBody.getString("source"));
        JSONObject vod = new JSONObject(mtBody.getString("serverConfig")).getJSONObject("config").getJSONObject("vod");
        assertEquals(1, vod.getInt("useVod264Hw"));
        assertEquals(0, vod.getInt("useVod265Hw"));
        assertEquals(1920, vod.getInt("widthLimit264Hw"));
        String fetch = requests("POST /persona/config/fetch").get(0);
        assertEquals("ks", new JSONObject(fetch.substring(fetch.indexOf('{'))).getString("source"));
    }

    /**
     * Each received request is text starting with its method and path, so a prefix picks out one
     * endpoint's requests.
     */
    private java.util.List<String> requests(String start) {
        java.util.List<String> list = new java.util.ArrayList<>();
        for (String request : server.received) {
            if (request.startsWith(start)) list.add(request);
        }
        return list;
    }

    private static MediaFormat videoFormat(String mime, int width, int height) {
        MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
        return format;
    }
}
