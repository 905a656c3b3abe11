package com.meituan.android.paykeqing.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dianping.networklog.Logan;
import com.meituan.acatx.MainApplication;
import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.ServerSetting;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParamStoreTest {

    @Test
    @SuppressWarnings("unchecked")
    public void onlyTheFirstRegistrationPassesAndLaterParamsMergeIntoTheDefaultProject() {
        List<Object> passed = new ArrayList<>();
        Func1<Object, Boolean> filter = NonEmptyFilter.getInstance();
        ParamStore.observe(Collections.singletonMap("city", 1)).filter(filter).subscribe(passed::add);
        ParamStore.observe(Collections.singletonMap("user", "u1")).filter(filter).subscribe(passed::add);
        assertEquals(Collections.singletonList("wkUYdvGSD_RF3c1d"), passed);

        ParamStore.updateDefault(Collections.singletonMap("city", 2));
        Map<String, String> params = ParamStore.getParams("wkUYdvGSD_RF3c1d");
        assertEquals("2", params.get("city"));
        assertEquals("u1", params.get("user"));
        assertEquals("wkUYdvGSD_RF3c1d", params.get("project"));
        assertTrue(ParamStore.getParams("other") == null && !ParamStore.contains("other"));
    }

    /**
     * From the app's start: the first pay page starts the config client with the pay config
     * as its host; the remote switch turns it on, and the pulls go to the local server. The first
     * two answers fail (register pull, the cashier's refresh); the one-minute poll (rx's I/O work on
     * the main looper, so it follows Robolectric's clock) pulls again, caches and stores the answer;
     * the next cashier reads it back. The reports land in the pay log. When the server changes the
     * config, a poll dated a second later by the server's Date replaces the cached and stored one.
     */
    @Test
    @Config(application = MainApplication.class, instrumentedPackages = "com.meituan.android.paykeqing")
    public void theConfigIsPulledPolledCachedAndReportedFromTheAppsStart() throws Exception {
        List<String> pulls = new CopyOnWriteArrayList<>();
        AtomicInteger answers = new AtomicInteger();
        AtomicReference<String> config = new AtomicReference<>("{\"pay\":\"cfg\"}");
        try (LocalHttpServer server = new LocalHttpServer()) {
            server.route("/horn/v1/config/kq_project_config", (path, query) -> text(200,
                    "{\"enable\":true,\"polling\":true,\"projects\":{\"wkUYdvGSD_RF3c1d\":{\"polling_interval\":1}}}"));
            server.route("/horn/v1/modules/keqing_config_entry/prod", (path, query) -> {
                pulls.add(new java.util.TreeMap<>(query).toString());
                return answers.incrementAndGet() <= 2 ? text(500, "busy") : text(200, config.get());
            });
            System.setProperty(ServerSetting.PROPERTY, server.url(""));
            Application app = CommonAppStart.start();
            RxJavaHooks.setOnIOScheduler(io -> AndroidSchedulers.mainThread());

            openCashier(app);
            waitFor(() -> pulls.size() == 1 && logged("kq_request_fail", "register"));
            openCashier(app);
            waitFor(() -> pulls.size() == 2 && logged("kq_request_fail", "refresh") && logged("kq_config_fail", "async"));
            assertEquals("", KQData.getDefaultContent());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            waitFor(() -> pulls.size() == 3 && "{\"pay\":\"cfg\"}".equals(KQData.getDefaultContent()));
            CIPStorageCenter store = CIPStorageCenter.instance(app, "**pay-keqing**");
            waitFor(() -> String.valueOf(store.getString("wkUYdvGSD_RF3c1d", null)).contains("cfg"));
            // The poll's pull carries the session count that the cashier's start put into the params.
            assertEquals("{pay_sdk_version=13.1.5, project=wkUYdvGSD_RF3c1d, session=1}", pulls.get(2));

            openCashier(app);
            // The success reports carry the config as "": no decoder is written for it.
            waitFor(() -> pulls.size() == 4 && logged("kq_config_success", "sync", "config\\\":\\\"\\\"")
                    && logged("kq_config_success", "async", "config\\\":\\\"\\\"") && logged("kq_request_success", "polling"));
            assertTrue(logged("kq_config_start", "sync") && logged("kq_config_start", "async"));

            // Date counts whole seconds: the next poll's answer is dated after the cashier's. rx
            // times the next tick by the real clock, so it falls within two of Robolectric's minutes.
            config.set("{\"pay\":\"cfg2\"}");
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            waitFor(() -> pulls.size() == 5 && "{\"pay\":\"cfg2\"}".equals(KQData.getDefaultContent()));
            waitFor(() -> String.valueOf(store.getString("wkUYdvGSD_RF3c1d", null)).contains("cfg2"));
        } finally {
            RxJavaHooks.reset();
            System.clearProperty(ServerSetting.PROPERTY);
        }
    }

    private static void openCashier(Application app) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meituanpayment://cashier/launch?pay_token=tok"));
        intent.setClass(app, MTCashierActivity.class);
        Robolectric.buildActivity(MTCashierActivity.class, intent).setup();
    }

    private static LocalHttpServer.Response text(int code, String body) {
        return new LocalHttpServer.Response(code, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Whether a line of the pay log holds all the parts. */
    private static boolean logged(String... parts) {
        try {
            for (String line : Files.readAllLines(Logan.fileOf(Logan.today()).toPath(), StandardCharsets.UTF_8)) {
                boolean all = true;
                for (String part : parts) {
                    all &= line.contains(part);
                }
                if (all) {
                    return true;
                }
            }
        } catch (Exception e) {
            // not written yet
        }
        return false;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
