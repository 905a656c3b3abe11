/*
 * Tests the game bridges that the service loader finds by key; they answer from a shared cache
 * kept per game. Each call looks up the first bridge for a key, hands it a game id and optional
 * data, and collects what its callback gives, with errors prefixed. The list is read right after
 * handle returns, so answers are expected synchronously. The config and option bridges answer from
 * entries put in the cache and give errors when a game has none or has been released. The report
 * bridge answers nothing and writes the game's error into today's log file, along with the cached
 * bundle's url and version.
 */
package com.sankuai.waimai.irmo.canvas.bridge;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.common.CommonAppStart;
import com.meituan.android.mtc.api.use.MTCCustomizeBridgeAbility;
import com.meituan.android.mtc.callback.ErrorResult;
import com.meituan.android.mtc.callback.ResultCallback;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import com.dianping.networklog.Logan;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// The irmo app-start tests' own sandbox (instrumentedPackages sets it apart): the launch tasks run
// once in it.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sankuai.waimai.irmo.resource")
public class InfiniteBridgeTest {

    @Before
    public void setUp() {
        // Both tests need the app start done before the loader and the cache are used.
        CommonAppStart.start();
    }

    private static List<String> call(String key, String gameId) {
        return call(key, gameId, null);
    }

    private static List<String> call(String key, String gameId, String data) {
        final List<String> answers = new ArrayList<>();
        // get(0) throws when no bridge is registered for the key, so a missing registration fails
        // the test at once.
        MTCCustomizeBridgeAbility bridge = ServiceLoader.loadServices(MTCCustomizeBridgeAbility.class, key).get(0);
        bridge.handle(gameId, data, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                answers.add(data);
            }

            @Override
            public void onError(@NonNull ErrorResult errorResult) {
                // Errors are kept as text in the same list as successes, so a test can compare the
                // whole list as one string.
                answers.add("error: " + errorResult.getDbg());
            }
        });
        // The list holds only what the callback delivered before handle returned.
        return answers;
    }

    @Test
    public void configAndOptionBridgesAnswerFromTheGameCache() throws Exception {
        InfiniteBridgeCache cache = InfiniteBridgeCache.getInstance();
        // The config is stored as a JSON object and the option as a string; both come back as
        // their JSON text.
        cache.putConfig("game-1", new JSONObject("{\"fps\":30}"));
        cache.putOption("game-1", "{\"mute\":true}");
        assertEquals("[{\"fps\":30}]", call("infinite.config", "game-1").toString());
        assertEquals("[{\"mute\":true}]", call("infinite.option", "game-1").toString());
        // another game, an empty option and a released game get the bridges' errors
        cache.putOption("game-2", "");
        assertEquals("[error: no config]", call("infinite.config", "game-2").toString());
        // The empty string stored for game-2 is answered the same way as a missing option.
        assertEquals("[error: no option]", call("infinite.option", "game-2").toString());
        // Release drops both the config and the option of game-1.
        cache.release("game-1");
        assertEquals("[error: no config]", call("infinite.config", "game-1").toString());
        assertEquals("[error: no option]", call("infinite.option", "game-1").toString());
    }

    @Test
    public void reportBridgeLogsTheGamesErrorAsAMetric() throws Exception {
        // The log is set up before the report so there is a file for today to read back.
        Logan.init(RuntimeEnvironment.getApplication(), 10, "test", "1.0", null);
        CachedBundle bundle = new CachedBundle();
        bundle.setUrl("inf-game");
        bundle.setVersion("7");
        // The bundle's url and version are what the logged line is expected to name.
        InfiniteBridgeCache.getInstance().putBundle("game-3", bundle);
        String error = "{\"key\":\"INFGameError\",\"errorType\":3,\"errorMsg\":\"boom\","
                + "\"extraTags\":{\"level\":\"hard\"}}";
        // the bridge answers nothing; the report goes to the log
        assertEquals("[]", call("infinite.report", "game-3", error).toString());
        // an unknown game and a report without errorType are dropped
        call("infinite.report", "game-4", error);
        // Both dropped calls go through; the counts below show that nothing of theirs was logged.
        call("infinite.report", "game-3", "{\"key\":\"INFOther\"}");
        String log = new String(Files.readAllBytes(Logan.fileOf(Logan.today()).toPath()), StandardCharsets.UTF_8);
        // Taking the text from the first INFGameError on, the tags are looked for in the logged
        // report only.
        String line = log.substring(log.indexOf("INFGameError"));
        // With limit -1 the split keeps trailing empty parts, so the number of pieces minus one is
        // the number of times INFGameError occurs.
        assertEquals(1, log.split("INFGameError", -1).length - 1);
        assertEquals(false, log.contains("INFOther"));
        // The report is stored inside a JSON string, so its quotes are escaped and version 7 and
        // errorType 3 show up as quoted values, the latter under code.
        for (String tag : new String[]{"inf-game", "\\\"version\\\":\\\"7\\\"", "\\\"code\\\":\\\"3\\\"", "boom", "hard"}) {
            assertEquals(tag, true, line.contains(tag));
        }
    }
}
