package com.meituan.android.mrn.msi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.meituan.android.common.CommonAppStart;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.mrn.MrnAppStartTest;
import com.meituan.android.mrn.container.MRNStandardActivity;
import com.meituan.android.mrn.debug.BundleDebugServerHostManager;
import com.meituan.android.mrn.module.msi.MSIBridgeModule;
import com.meituan.android.mrn.engine.MRNBundleEnvironment;
import com.meituan.android.mrn.standin.BundleServer;
import com.meituan.android.mrn.update.MRNUpdater;
import com.meituan.msi.MsiTestContainer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An MRN page's MSI gateway after the app's start: the desk opens from the launcher, the user agrees,
 * and a page opened through the router loads its bundle from the local bundle server. Its MSI calls
 * go, as its JS makes them, through the engine's native module "MSIBridge".
 */
public final class MrnMsiPortal {
    public final Activity desk;
    public final MRNStandardActivity page;
    public final ReactContext reactContext;
    /** The engine's own MSI bridge ("MSIBridge"), through which the page's JS calls MSI. */
    public final MSIBridgeModule bridge;

    public MrnMsiPortal() throws Exception {
        this("{}");
    }

    /** The page's bundle holds the given init props file (init_properties_Main.json). */
    public MrnMsiPortal(String initProps) throws Exception {
        this("shop", initProps);
    }

    /** A page of its own biz: a bundle installed once keeps the init props it came with. */
    public MrnMsiPortal(String biz, String initProps) throws Exception {
        desk = MsiTestContainer.startApp();
        Application app = RuntimeEnvironment.getApplication();
        try (BundleServer server = new BundleServer()) {
            server.publish("rn_" + biz + "_main", "1.0.0", bundle(biz, initProps), null);
            BundleDebugServerHostManager.INSTANCE.setDefaultDebugHost(server.host());
            MRNBundleEnvironment.setCheckUpdateEnv(app, MRNBundleEnvironment.MRN_LOCAL_SERVER_ENVIRONMENT);
            MRNUpdater.getShareInstance().updateBundlesSync(Collections.singletonList("rn_" + biz + "_main"));
        }
        ShadowChoreographer.setPaused(true);
        page = (MRNStandardActivity) MrnAppStartTest.open(
                "imeituan://www.meituan.com/standardmrn?mrn_biz=" + biz + "&mrn_entry=main&mrn_component=Main");
        reactContext = page.getMRNInstance().getReactInstanceManager().getCurrentReactContext();
        bridge = (MSIBridgeModule) reactContext.getCatalystInstance().getNativeModule(MSIBridgeModule.MODULE_NAME);
    }

    /** A bundle zip: its meta.json, the JS (which the stand-in engine does not run) and its init props. */
    private static byte[] bundle(String biz, String initProps) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            String[][] files = {
                    {"meta.json", "{\"name\":\"rn_" + biz + "_main\",\"version\":\"1.0.0\",\"biz\":\"" + biz + "\",\"entry\":\"main\"}"},
                    {"index.js", "var page = 1;"},
                    {"init_properties_Main.json", initProps}};
            for (String[] file : files) {
                zip.putNextEntry(new ZipEntry(file[0]));
                zip.write(file[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /**
     * The next screen the activity started for a result. The launch went down the app's
     * instrumentation hooks to the system's Instrumentation, which records it: it is read there.
     */
    public static ShadowActivity.IntentForResult nextStartedForResult(Activity activity) throws ReflectiveOperationException {
        return CommonAppStart.recorded(() -> shadowOf(activity).getNextStartedActivityForResult());
    }

    private static String request(String name, String args) {
        return "{\"name\":\"" + name + "\",\"scope\":\"mrn\",\"callbackId\":\"1\",\"args\":" + args + "}";
    }

    /** Calls an API asynchronously and waits (running the main looper) for its answer. */
    public AtomicReference<String> call(String name, String args) {
        AtomicReference<String> answer = new AtomicReference<>();
        bridge.invoke(request(name, args), new PromiseImpl(values -> answer.set((String) values[0]), null));
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (answer.get() == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return answer;
    }

    public String invoke(String name, String args) {
        return bridge.syncInvoke(request(name, args));
    }

    public static JsonObject body(String response) {
        return new JsonParser().parse(response).getAsJsonObject().getAsJsonObject("responseBody");
    }
}
