/*
 * These tests build a real ReactInstanceManager with one package contributing MRNUtilsModule, then
 * fetch that module from the created context by the name "MRNUtils". Each storage call gets a
 * PromiseImpl wrapping two recorders, the first getting resolve values and the second reject
 * values. Tests check the promise results and also read MRNCIPStorageCenter directly, showing that
 * stored values land in that store.
 */
package com.meituan.android.mrn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The container's MRNUtils module, registered on an engine, keeps page values in the "mrn_default" channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MRNUtilsModuleTest {
    /**
     * Records each call's arguments so a PromiseImpl's resolve or reject outcome can be read
     * afterwards.
     */
    private static class Recorder implements Callback {
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }
    }

    private MRNUtilsModule module;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReactPackage containerPackage = new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                return Collections.<NativeModule>singletonList(new MRNUtilsModule(reactContext));
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                return Collections.emptyList();
            }
        };
        ReactInstanceManager manager = ReactInstanceManager.builder().setApplication(app)
                .addPackage(containerPackage).build();
        // The next line reads the context straight away, so the test relies on it being ready once
        // this call returns.
        manager.createReactContextInBackground();
        ReactContext context = manager.getCurrentReactContext();
        // Looked up by the module's registered name; a null context or missing module would fail
        // setup with an exception.
        module = (MRNUtilsModule) context.getNativeModule("MRNUtils");
    }

    @Test
    public void storedValueIsReadBackFromTheMrnChannel() {
        Recorder stored = new Recorder();
        module.setStorage("city", "Beijing", new PromiseImpl(stored, new Recorder()));
        Recorder read = new Recorder();
        module.getStorage("city", new PromiseImpl(read, new Recorder()));

        // A successful set resolves with true.
        assertEquals(true, stored.calls.get(0)[0]);
        assertEquals("Beijing", read.calls.get(0)[0]);
        // Read without the module, with a null default, to show the value went into the shared
        // store.
        assertEquals("Beijing", MRNCIPStorageCenter.getString(app, "city", null));
    }

    @Test
    public void removedValueReadsAsNothing() {
        module.setStorage("token", "t-1", new PromiseImpl(new Recorder(), new Recorder()));
        // Setting, removing and then reading the same key is what the null check below relies on.
        module.removeStorage("token", new PromiseImpl(new Recorder(), new Recorder()));
        Recorder read = new Recorder();
        module.getStorage("token", new PromiseImpl(read, new Recorder()));

        // After removal, getStorage resolves with null rather than rejecting.
        assertNull(read.calls.get(0)[0]);
    }

    @Test
    public void emptyKeyIsRejected() {
        Recorder rejected = new Recorder();
        module.setStorage("", "x", new PromiseImpl(new Recorder(), rejected));

        // Only the code's prefix is fixed, so the rejection code may carry a longer suffix.
        assertTrue(((ReadableMap) rejected.calls.get(0)[0]).getString("code").startsWith("E_INVALID_KEY"));
    }
}
