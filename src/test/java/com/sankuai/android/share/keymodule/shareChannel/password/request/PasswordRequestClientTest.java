package com.sankuai.android.share.keymodule.shareChannel.password.request;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.common.ServerSetting;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.password.bean.PasswordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordRequestClientTest {

    @Test
    public void requestPasswordGetsThePasswordFromTheServer() throws Exception {
        List<String> paths = new ArrayList<>();
        try (LocalHttpServer server = new LocalHttpServer()) {
            server.route("/share/password/generate", (path, query) -> {
                paths.add(path);
                return new LocalHttpServer.Response(200, "application/json",
                        "{\"code\":0,\"password\":\"#pw42#\"}".getBytes(StandardCharsets.UTF_8));
            });
            System.setProperty(ServerSetting.PROPERTY, server.url(""));
            try {
                ShareBaseBean bean = new ShareBaseBean("Title", "c", "https://a.example/p");
                PasswordBean answer = PasswordRequestClient.create(RuntimeEnvironment.getApplication())
                        .requestPassword(bean, ShareChannel.PASSWORD, "Title", bean.getUrl(), null, null).execute().body();
                assertEquals("#pw42#", answer.password);
                assertEquals(1, paths.size());
            } finally {
                System.clearProperty(ServerSetting.PROPERTY);
            }
        }
    }
}
