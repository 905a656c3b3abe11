package com.sankuai.waimai.irmo.canvas.bridge;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.api.use.MTCCustomizeBridgeAbility;
import com.meituan.android.mtc.callback.ErrorResult;
import com.meituan.android.mtc.callback.ResultCallback;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfiniteBridgeTest {

    private static List<String> call(String key, String gameId) {
        final List<String> answers = new ArrayList<>();
        MTCCustomizeBridgeAbility bridge = ServiceLoader.loadServices(MTCCustomizeBridgeAbility.class, key).get(0);
        bridge.handle(gameId, null, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                answers.add(data);
            }

            @Override
            public void onError(@NonNull ErrorResult errorResult) {
                answers.add("error: " + errorResult.getDbg());
            }
        });
        return answers;
    }

    @Test
    public void configAndOptionBridgesAnswerFromTheGameCache() throws Exception {
        InfiniteBridgeCache cache = InfiniteBridgeCache.getInstance();
        cache.putConfig("game-1", new JSONObject("{\"fps\":30}"));
        cache.putOption("game-1", "{\"mute\":true}");
        assertEquals("[{\"fps\":30}]", call("infinite.config", "game-1").toString());
        assertEquals("[{\"mute\":true}]", call("infinite.option", "game-1").toString());
        // another game, an empty option and a released game get the bridges' errors
        cache.putOption("game-2", "");
        assertEquals("[error: no config]", call("infinite.config", "game-2").toString());
        assertEquals("[error: no option]", call("infinite.option", "game-2").toString());
        cache.release("game-1");
        assertEquals("[error: no config]", call("infinite.config", "game-1").toString());
        assertEquals("[error: no option]", call("infinite.option", "game-1").toString());
    }
}
