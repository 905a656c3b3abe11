package com.meituan.mtwebkit.internal.update.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.android.common.ServerSetting;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.met.mercury.standin.DeliveryServer;
import com.meituan.mtwebkit.internal.task.TaskException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreUpdateTasksTest {
    private static final byte[] CORE = "web core package".getBytes(StandardCharsets.UTF_8);

    private DeliveryServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextSingleton.bindInstance(app);
        server = new DeliveryServer();
        server.publish("mtwebview", "mtwebview_64", "120.3.45", "core.apk", CORE);
        server.publish("mtwebview", "mtwebview_32", "120.3.45", "core.apk", CORE);
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSetting.PROPERTY);
        server.close();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void theGraphQueriesTheCoreVersionAndDownloadsItOnWifi() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(Integer.valueOf(12000345), new DivaVersionInfoTask().getResult());

        String path = new DDDDownloadMTWebViewTask().getResult();
        assertEquals("web core package", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void offWifiTheDownloadFailsWithTheTaskNamed() {
        network(ConnectivityManager.TYPE_MOBILE);
        DDDDownloadMTWebViewTask task = new DDDDownloadMTWebViewTask();
        assertNull(task.getResult());
        List<TaskException> errors = task.getErrors();
        assertEquals(1, errors.size());
        assertSame(task, errors.get(0).getTask());
    }
}
