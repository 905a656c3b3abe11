package com.meituan.android.singleton;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.meituan.android.base.standin.LocalHttpServer;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallFactoriesTest {

    @Test
    public void namedFactoriesReachTheServer() throws Exception {
        try (LocalHttpServer server = new LocalHttpServer()) {
            server.file("/hello", "text/plain", "hi".getBytes());
            for (RawCall.Factory factory : new RawCall.Factory[]{CallFactorySingleton.getInstance("oknv"), CallFactorySingleton.getInstance("defaultnvnetwork"),
                    CallFactorySingleton.getCallFactory("defaultokhttp")}) {
                RawResponse response = factory.get(new Request.Builder().url(server.url("/hello")).build()).execute();
                assertEquals(200, response.code());
                assertEquals("hi", response.body().string());
            }
        }
    }
}
