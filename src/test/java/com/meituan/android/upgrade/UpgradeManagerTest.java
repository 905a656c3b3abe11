package com.meituan.android.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.base.standin.UpdateServer;
import com.meituan.android.uptodate.model.VersionInfo;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeManagerTest {

    private UpdateServer server;
    private final byte[] apk = "not really an apk, but the bytes to download".getBytes();

    static final class AppConfig implements UpgradeConfig {
        @Override public boolean installRightAfterDownloaded() { return false; }
        @Override public boolean downloadBackgroundWhenUpgradeClicked() { return false; }
        @Override public boolean enableSilentDownloadOnWifi() { return false; }
        @Override public RawCall.Factory getCallFactory() { return null; }
        @Override public UpgradeUIOptions customUiOptions() { return new UpgradeUIOptions(); }
        @Override public String getSignatureMd5() { return ""; }
        @Override public String ddAppName() { return "catx"; }
        @Override public String channel() { return "test"; }
        @Override public String cityId() { return ""; }
        @Override public String uuid() { return "uuid-1"; }
        @Override public String userId() { return ""; }
    }

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer();
        System.setProperty(UpgradeManager.CHECK_URL_PROPERTY, server.checkUrl());
        UpgradeManager.getInstance().init(RuntimeEnvironment.getApplication(), new AppConfig());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UpgradeManager.CHECK_URL_PROPERTY);
        server.close();
    }

    private static VersionInfo check(boolean manual) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        UpgradeManager.getInstance().checkUpgrade(manual, false, new CheckUpgradeCallback() {
            @Override public void onSuccess(VersionInfo info) { }
            @Override public void onSuccess(VersionInfo info, boolean isSilent) { result.set(info); done.countDown(); }
            @Override public void onFail(UpgradeException e) { result.set(e); done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        if (result.get() instanceof UpgradeException) {
            throw (UpgradeException) result.get();
        }
        return (VersionInfo) result.get();
    }

    @Test
    public void checkGivesLatestOrTheNewVersionAndTheDownloadFetchesIt() throws Exception {
        server.publish("catx", 0, "1.0.0", "", false, apk);
        assertFalse(check(true).isUpdated);

        server.publish("catx", 2, "2.0.0", "faster", false, apk);
        VersionInfo info = check(true);
        assertTrue(info.isUpdated);
        assertEquals("2.0.0", info.versionname);
        assertEquals("faster", info.changeLog);
        assertSame(info, UpgradeManager.getInstance().getUpgradeInfo());

        final List<Long> progress = new CopyOnWriteArrayList<>();
        final AtomicReference<String> saved = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        UpgradeManager.getInstance().downloadApk(info, false, new UpgradeDownloadListener() {
            @Override public void onStart(long downloadId) { }
            @Override public void onProgress(long p, long max) { progress.add(p); }
            @Override public void onComplete(String savePath, long downloadId) { saved.set(savePath); done.countDown(); }
            @Override public void onFail(DownloadException exception) { done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull(saved.get());
        assertArrayEquals(apk, Files.readAllBytes(new File(saved.get()).toPath()));
        assertEquals(apk.length, (long) progress.get(progress.size() - 1));
    }

    @Test
    public void aChangedPackageFailsItsChecksumAndServerErrorsFailTheCheck() throws Exception {
        server.publish("catx", 3, "3.0.0", "", false, apk);
        VersionInfo info = check(false);
        info.md5 = "00000000000000000000000000000000";
        final AtomicReference<Exception> failure = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        UpgradeManager.getInstance().downloadApk(info, false, new UpgradeDownloadListener() {
            @Override public void onStart(long downloadId) { }
            @Override public void onProgress(long p, long max) { }
            @Override public void onComplete(String savePath, long downloadId) { done.countDown(); }
            @Override public void onFail(DownloadException exception) { failure.set(exception); done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(failure.get().getMessage().contains("md5"));

        System.setProperty(UpgradeManager.CHECK_URL_PROPERTY, server.url("/no/such/path"));
        try {
            check(true);
            throw new AssertionError("a 404 must fail the check");
        } catch (UpgradeException expected) {
            assertTrue(expected.getMessage().contains("404"));
        }
    }

    @Test
    public void reminderFollowsTheStoredAnswers() {
        UpgradeManager manager = UpgradeManager.getInstance();
        VersionInfo info = new VersionInfo();
        info.isUpdated = true;
        info.currentVersion = 7;
        assertTrue(manager.canShowDialog(info, false));

        manager.setNotifyCancelTimesTag(info);
        assertFalse(manager.canShowDialog(info, false));
        assertTrue(manager.canShowDialog(info, true));

        VersionInfo next = new VersionInfo();
        next.isUpdated = true;
        next.currentVersion = 8;
        assertTrue(manager.canShowDialog(next, false));
        manager.setUserGrayIntervalTag(next);
        assertFalse(manager.canShowDialog(next, false));
        next.forceupdate = 1;
        assertTrue(manager.canShowDialog(next, false));

        info.isUpdated = false;
        assertFalse(manager.canShowDialog(info, true));
    }
}
