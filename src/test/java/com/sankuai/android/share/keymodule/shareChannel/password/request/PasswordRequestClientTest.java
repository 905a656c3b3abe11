/*
 * Runs a password share against a LocalHttpServer that answers /share/password/generate with code
 * 0 and a fixed password. ServerSetting.PROPERTY points at the server only for the test and is
 * cleared in finally, so later tests see no leftover base address. The test polls the main looper
 * until the ShareResultCallback receives its SelectShareData, then checks the status, the password
 * and that the route was hit once.
 */
package com.sankuai.android.share.keymodule.shareChannel.password.request;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.common.ServerSetting;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareResultCallback;
import com.sankuai.android.share.util.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordRequestClientTest {

    /** A password share asks the password service (here a local server) for the password. */
    @Test
    public void requestPasswordGetsThePasswordFromTheServer() throws Exception {
        List<String> paths = new ArrayList<>();
        // try-with-resources closes the server when the test ends, even on failure.
        try (LocalHttpServer server = new LocalHttpServer()) {
            // Records each path this route serves, so the number of requests can be checked.
            server.route("/share/password/generate", (path, query) -> {
                paths.add(path);
                return new LocalHttpServer.Response(200, "application/json",
                        "{\"code\":0,\"password\":\"#pw42#\"}".getBytes(StandardCharsets.UTF_8));
            });
            // url("") gives the server's base address; the share finds its server through this
            // system property.
            System.setProperty(ServerSetting.PROPERTY, server.url(""));
            try {
                // The app's password share: the password comes back to its result callback.
                final List<SelectShareData> results = new ArrayList<>();
                ShareUtils.share(RuntimeEnvironment.getApplication(), ShareChannel.PASSWORD,
                        new ShareBaseBean("Title", "c", "https://a.example/p"), new ShareResultCallback() {
                            @Override
                            public void shareChannelResult(SelectShareData data) {
                                results.add(data);
                            }
                        });
                // Up to 250 rounds of 20 ms, about five seconds, of idling so that the reply
                // posted back to the main thread is delivered.
                for (int i = 0; i < 250 && results.isEmpty(); i++) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(20);
                }
                assertEquals(ShareCallback.ShareStatus.COMPLETE, results.get(0).status);
                assertEquals("#pw42#", results.get(0).password);
                // Exactly one request: the password is asked for once.
                assertEquals(1, paths.size());
            } finally {
                // Cleared even when an assert fails.
                System.clearProperty(ServerSetting.PROPERTY);
            }
        }
    }
}
